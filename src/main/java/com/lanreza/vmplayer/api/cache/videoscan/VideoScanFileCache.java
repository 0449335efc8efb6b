/*
 * File filter for the video scan cache that accepts a path only when MediaHelper.isVideoFile
 * reports it as a video file.
 */
package com.lanreza.vmplayer.api.cache.videoscan;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.MediaScanner;
import com.lanreza.vmplayer.api.media.MediaHelper;

public class VideoScanFileCache extends MediaScanner {
    VideoScanFileCache(ComponentHost _host) {
        super(_host);
    }

    @Override
    protected boolean accepts(String filePath) {
        return MediaHelper.isVideoFile(filePath);
    }
}
