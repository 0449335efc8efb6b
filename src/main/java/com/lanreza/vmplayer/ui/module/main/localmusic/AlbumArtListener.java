/*
 * Posts message 1 to the fragment's handler whenever the album-art loader reports a change, so the
 * list reloads and rows get the new bitmaps.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class AlbumArtListener implements ThumbnailLoader.Listener {
    final LocalMusicFragment fragment;

    AlbumArtListener(LocalMusicFragment localMusicFragment) {
        fragment = localMusicFragment;
    }

    @Override
    public void onChanged() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
