package com.lanreza.vmplayer.api.cache.videoscan;

import android.content.Context;

import com.lanreza.vmplayer.api.base.ComponentHost;

/**
 * Lazily created singleton for the video library: scanner events, background scan and the stored
 * video list. The context from the first getInstance call is kept.
 */
public class VideoScanManager extends ComponentHost {
    private static VideoScanManager instance = null;

    public static VideoScanManager getInstance(Context context) {
        if (instance == null) instance = new VideoScanManager(context);

        return instance;
    }

    private VideoScanManager(Context context) {
        super(context);

        dispatcher = new VideoScanFileCache(this);
        module = new VideoScanLoader(this);
        service = new VideoScanCache(this);
    }
}
