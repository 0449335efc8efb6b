package com.lanreza.vmplayer.api.cache.videoscan;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.AsyncCache;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.video.LocalVideoLoader;

public class VideoScanLoader extends AsyncCache {
    protected VideoScanLoader(ComponentHost _host) {
        super(_host);

        // Uses the shared LocalVideoLoader for this host's context; getArtLoader below still returns
        // null.
        loader = LocalVideoLoader.getInstance(context);
    }

    @Override
    protected ThumbnailLoader getArtLoader() {
        return null;
    }
}
