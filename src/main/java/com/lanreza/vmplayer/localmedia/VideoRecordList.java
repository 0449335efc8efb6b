/*
 * Serializable holder for the list of local video records that VideoFileStore saves to disk.
 * getItems returns the live list, not a copy.
 */
package com.lanreza.vmplayer.localmedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoRecordList implements Serializable
{
    private List items;
    
    public VideoRecordList()
    {
        items = new ArrayList();
    }
    
    public List getItems()
    {
        return items;
    }
}
