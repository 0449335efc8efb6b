/*
 * Message 1, posted by both import-screen change listeners, reloads the import list on the
 * handler's thread; any other message code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Handler;
import android.os.Message;

class PlaylistImportHandler extends Handler {

    final PlaylistImportFragment owner;

    PlaylistImportHandler(PlaylistImportFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                owner.reload();
                break;
        }
    }

}
