/*
 * Process-wide host for the private video cache, created lazily from the first Context passed and
 * reused afterwards. It wires the file filter, the loader module and the store; constructing it
 * starts no loading.
 */
package com.lanreza.vmplayer.api.cache.privatevideo;

import android.content.Context;

import com.lanreza.vmplayer.api.base.ComponentHost;

public class PrivateVideoManager extends ComponentHost {
    private static PrivateVideoManager instance = null;

    public static PrivateVideoManager getInstance(Context context) {
        if (instance == null) instance = new PrivateVideoManager(context);

        return instance;
    }

    private PrivateVideoManager(Context context) {
        super(context);

        dispatcher = new PrivateVideoFileCache(this);
        module = new PrivateVideoLoader(this);
        service = new PrivateVideoStore(this);
    }
}
