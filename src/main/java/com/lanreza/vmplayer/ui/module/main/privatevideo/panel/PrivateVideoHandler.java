/*
 * Message 1, posted by the private video change listener, refreshes the list on the handler's
 * thread; any other message code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.os.Handler;
import android.os.Message;

class PrivateVideoHandler extends Handler {

    final PrivateVideoFragment owner;

    PrivateVideoHandler(PrivateVideoFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                owner.refreshList();
                break;
        }
    }

}
