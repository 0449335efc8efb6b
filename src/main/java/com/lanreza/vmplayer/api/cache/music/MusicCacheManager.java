package com.lanreza.vmplayer.api.cache.music;

import android.content.Context;

import com.lanreza.vmplayer.api.base.ComponentHost;

/**
 * Lazily created singleton for the music library: scanner events, background scan and the stored
 * song list. The context from the first getInstance call is kept.
 */
public class MusicCacheManager extends ComponentHost {
    private static MusicCacheManager instance = null;

    public static MusicCacheManager getInstance(Context context) {
        if (instance == null) instance = new MusicCacheManager(context);

        return instance;
    }

    private MusicCacheManager(Context context) {
        super(context);

        dispatcher = new MusicMediaScanner(this);
        module = new MusicCache(this);
        service = new MusicDbCache(this);
    }
}
