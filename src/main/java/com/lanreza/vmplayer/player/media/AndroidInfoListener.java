/*
 * Adapts the platform info callback to a PlayerInterface.InfoListener, passing what and extra
 * unchanged, returning its result, and reporting the AndroidMediaPlayer wrapper as the source.
 */
package com.lanreza.vmplayer.player.media;

import android.media.MediaPlayer;

/**
 * Wrapper for Android info listener.
 */
class AndroidInfoListener implements MediaPlayer.OnInfoListener {
    final AndroidMediaPlayer owner;
    final PlayerInterface.InfoListener listener;

    AndroidInfoListener(AndroidMediaPlayer owner, PlayerInterface.InfoListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return listener.onInfo(owner, what, extra);
    }
}
