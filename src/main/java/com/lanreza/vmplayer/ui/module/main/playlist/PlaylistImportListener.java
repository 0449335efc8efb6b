/*
 * Turns music-scanner change events into message 1 on the fragment's handler, so the reload runs
 * on the handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.api.base.EventListener;

class PlaylistImportListener implements EventListener {

    final PlaylistImportFragment owner;

    PlaylistImportListener(PlaylistImportFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onChanged() {
        owner.handler.obtainMessage(1).sendToTarget();
    }

}
