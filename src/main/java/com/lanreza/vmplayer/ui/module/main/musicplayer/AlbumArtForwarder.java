/*
 * Turns an album-art change from the thumbnail loader into message 1 on the fragment's handler,
 * which refreshes the player page.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class AlbumArtForwarder implements ThumbnailLoader.Listener {
    final MusicPlayerFragment fragment;

    AlbumArtForwarder(MusicPlayerFragment fragmentInstance) {
        fragment = fragmentInstance;
    }

    @Override
    public void onChanged() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
