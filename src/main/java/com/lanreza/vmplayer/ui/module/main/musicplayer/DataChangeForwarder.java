/*
 * Turns a playing-list change event into message 1 on the fragment's handler, so the refresh runs
 * on the handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import com.lanreza.vmplayer.api.base.EventListener;

class DataChangeForwarder implements EventListener {
    final MusicPlayerFragment fragment;

    DataChangeForwarder(MusicPlayerFragment fragmentInstance) {
        fragment = fragmentInstance;
    }

    @Override
    public void onChanged() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
