/*
 * Path scanner for hosts whose service is a playing-list holder. Indexing a path does nothing, and
 * unindexing hands a non-null path to the holder's removePath.
 */
package com.lanreza.vmplayer.api.playlist.base;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.MediaScanner;

public abstract class PathHandler extends MediaScanner
{
    protected PathHandler(ComponentHost host)
    {
        super(host);
    }

    @Override
    public void indexPath( String path )
    {
        // Do nothing
    }

    @Override
    public void unindexPath( String path )
    {
        if ( path != null )
        {
            // This cast needs the host's service to be a PlayingListHolder; any other type throws
            // ClassCastException.
            PlayingListHolder holder = (PlayingListHolder)host.getService();
            holder.removePath( path );
        }
    }
}
