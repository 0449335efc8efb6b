/*
 * Handles playlist change messages on the handler's thread. Message 1, which PlayingStateListener
 * sends, makes the playing list fragment reload its rows and title, and other codes are ignored.
 */
package com.lanreza.vmplayer.ui.module.main.playing;

import android.os.Handler;
import android.os.Message;

class PlayingHandler extends Handler {
    final PlayingListFragment owner;

    PlayingHandler(PlayingListFragment listFragment) {
        this.owner = listFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.owner.refresh();
                return;
            default:
                return;
        }
    }
}
