package com.lanreza.vmplayer.ui.module.main.musicplayer;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

/**
 * Turns album-art loader changes into message 1, the same refresh as a list change.
 */
class PlaybackForwarder implements ThumbnailLoader.Listener {
    final MusicPlayerFragment fragment;

    PlaybackForwarder(MusicPlayerFragment fragmentInstance) {
        fragment = fragmentInstance;
    }

    @Override
    public void onChanged() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
