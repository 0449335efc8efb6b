/*
 * Persistent cache of scanned videos stored in "VideoScanCache.db", keyed by each VideoInfo's
 * getPath3 value and filled through the shared LocalVideoLoader for the host's context.
 */
package com.lanreza.vmplayer.api.cache.videoscan;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.PersistentCache;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.api.player.video.LocalVideoLoader;

public class VideoScanCache extends PersistentCache {
    @Override
    public String getPath(Object tag) {
        return keyOf((VideoInfo) tag);
    }

    protected VideoScanCache(ComponentHost _host) {
        super(_host);

        loader = LocalVideoLoader.getInstance(context);
    }

    @Override
    protected String getDbName() {
        return "VideoScanCache.db";
    }

    public String keyOf(VideoInfo info) {
        String keyOf = null;

        if (info != null) {
            keyOf = info.getPath3();
        }

        return keyOf;
    }
}
