/*
 * Adapts the platform MediaPlayer's prepared callback to a PlayerInterface.PreparedListener, so
 * the listener gets the AndroidMediaPlayer wrapper and not the raw player.
 */
package com.lanreza.vmplayer.player.media;

import android.media.MediaPlayer;

/**
 * Wrapper for Android prepared listener.
 */
class AndroidPreparedListener implements MediaPlayer.OnPreparedListener {
    final AndroidMediaPlayer owner;
    final PlayerInterface.PreparedListener listener;

    AndroidPreparedListener(AndroidMediaPlayer owner, PlayerInterface.PreparedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        listener.onPrepared(owner);
    }
}
