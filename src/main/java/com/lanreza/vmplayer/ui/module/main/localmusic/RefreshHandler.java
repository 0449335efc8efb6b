/*
 * Runs the fragment's reloadList for message 1, the code that both the scan and album-art
 * listeners post; other codes are ignored.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final LocalMusicFragment fragment;

    RefreshHandler(LocalMusicFragment localMusicFragment) {
        fragment = localMusicFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                fragment.reloadList();
            default:
        }
    }
}
