/*
 * Forwards album-art loader change notices to the import fragment by posting message 1 to its
 * handler, which then reloads the list.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class ImportAlbumArtListener implements ThumbnailLoader.Listener {

    final PlaylistImportFragment owner;

    ImportAlbumArtListener(PlaylistImportFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onChanged() {
        owner.handler.obtainMessage(1).sendToTarget();
    }

}
