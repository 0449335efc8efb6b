/*
 * Parses a JSON video-info document. Top-level fields go into this ParamList, and each object in
 * the "files" array becomes a VideoEntry. Getters take keys prefixed with '#' for list fields or
 * '@' for entry fields, and drop that first character before the lookup. toVideoItem merges the
 * list-level keys with the entry's own keys, plus the normalized URL, check type and position,
 * into one VideoItem.
 */
package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.VideoItem;
import com.lanreza.vmplayer.net.ParamList;
import com.lanreza.vmplayer.util.UrlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListJson extends ParamList
{
    String json;
    String checkType;
    boolean hideIndex;
    boolean cacheEnabled;
    ArrayList entries;

    public VideoListJson(String json, String checkType)
    {
        hideIndex = false;
        cacheEnabled= true;
        entries = new ArrayList();
        this.json = json;
        // A parse error is printed and swallowed, which leaves whatever was read so far. A missing
        // "files" array leaves entries empty and caching enabled, and checkType is still assigned
        // afterwards.
        try
        {
            JSONObject data = new JSONObject(json);
            addFromJson(data);
            JSONArray files = data.getJSONArray("files");
            for(int i = 0; i < files.length(); i++)
            {
                JSONObject obj = (JSONObject)files.get(i);
                VideoEntry entry = new VideoEntry();
                entry.addFromJson(obj);
                entries.add(entry);
            }

            String cacheStr = getParam("#cache");
            // Only the exact text "false" disables caching. Values such as "FALSE" or "0" leave it
            // on.
            if(cacheStr != null && cacheStr.equals("false"))  // 默认启用缓存.
            {
                cacheEnabled = false;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        this.checkType = checkType;
    }

    public String getDuration() // 时长
    {
        return getParam("#duration");
    }

    @Override
    public String getParam(String name) // 去掉键名的首字符前缀
    {
        // Any first character is dropped, so "#title" and "@title" both look up "title". An empty
        // name throws StringIndexOutOfBoundsException.
        return super.getParam(name.substring(1));
    }

    public String getTitle()
    {
        String title = getParam("#title");
        return title;
    }

    public String getPicture()
    {
        String image = getParam("#picture_default");
        image = UrlUtils.normalizeUrl(image);
        return image;
    }

    boolean isFalls()
    {
        String mode = getParam("#mode");
        // In "falls" mode, each entry's own thumbnail replaces the list picture in toVideoItem.
        return mode != null && mode.equals("falls");
    }

    public int getCount()
    {
        return entries.size();
    }

    public VideoEntry getEntry(int index)
    {
        // Uses ArrayList.get, so an index outside 0 to getCount()-1 throws
        // IndexOutOfBoundsException.
        return (VideoEntry)entries.get(index);
    }

    public VideoEntry findById(String id)
    {
        // Returns the first entry whose file id equals id. A null id never matches, so it returns
        // null.
        for(Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            VideoEntry entry = (VideoEntry)iterator.next();
            if(entry.getFileId() != null && entry.getFileId().equals(id))
            {
                return entry;
            }
        }

        return null;
    }
    
    public class VideoEntry extends ParamList
    {
        public long getLength()
        {
            // 0 is passed as the default, and UrlLengthChecker treats a length of 0 as unknown and
            // probes it.
            long length = getLongParam("@length", 0);
            return length;
        }
        
        public void setLength(long length)
        {
            // The '@' is stripped so the value is stored under the same bare key that getParam
            // looks up.
            setLongParam("@length".substring(1), length);
        }
        
        public String getParam(String name)
        {
            return super.getParam(name.substring(1));
        }
        
        String getThumbUrl()
        {
            String thumb = getParam("@thum_url");
            return thumb;
        }
        
        public String getTitle()
        {
            return getParam("@title");            
        }
        
        String getFileId()
        {
            return getParam("@f_id");
        }
        
        public String getUrl()
        {
            String url = getParam("@url");
            if(url != null) {
                url = UrlUtils.normalizeUrl(url);
            }
            return url;
        }
        
        public VideoItem toVideoItem()
        {
            VideoItem item = new VideoItem();
            
            // hashKeys are read from the enclosing list through its getParam, and atKeys are read
            // from this entry. Null fields are skipped.
            for(String key : VideoItem.hashKeys)
            {
                String field = VideoListJson.this.getParam(key);
                if(field != null) {
                    item.put(key, field);
                }
            }

            for(String key : VideoItem.atKeys)
            {
                String field = getParam(key);
                if(field != null) {
                    item.put(key, field);
                }
            }
            
            if(VideoListJson.this.isFalls()) {
                item.put("#picture_default", getThumbUrl());
            }
            
            // Overwrites any raw @url copied above with the normalized form from getUrl.
            item.put("@url", getUrl());
            
            item.put("#check_type", VideoListJson.this.checkType);
            
            // The entry's position in the list, so the third file gives "2".
            int index = entries.indexOf(this);
            if(!VideoListJson.this.hideIndex) {
                item.put("@index", String.valueOf(index));
            }
            
            // Called only after every field has been put into the item.
            item.setHashKey(VideoListJson.this.checkType);
            item.setFileName();
            
            return item;
        }
    }
}
