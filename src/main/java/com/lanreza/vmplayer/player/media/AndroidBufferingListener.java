/*
 * Adapts the platform MediaPlayer's buffering callback to a
 * PlayerInterface.BufferingUpdateListener: the percent passes through unchanged, and the
 * AndroidMediaPlayer wrapper is reported in place of the raw player.
 */
package com.lanreza.vmplayer.player.media;

import android.media.MediaPlayer;

/**
 * Wrapper for Android buffering listener.
 */
class AndroidBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final AndroidMediaPlayer owner;
    final PlayerInterface.BufferingUpdateListener listener;

    AndroidBufferingListener(AndroidMediaPlayer owner, PlayerInterface.BufferingUpdateListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        listener.onBufferingUpdate(owner, percent);
    }
}
