/*
 * Receives the messages posted by the forwarders. Message 1 reloads the album pages and track
 * display through the fragment's refresh; other codes are ignored.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import android.os.Handler;
import android.os.Message;

class UiHandler extends Handler {
    final MusicPlayerFragment fragment;

    UiHandler(MusicPlayerFragment fragmentInstance) {
        fragment = fragmentInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.refresh();
                break;
        }
    }
}
