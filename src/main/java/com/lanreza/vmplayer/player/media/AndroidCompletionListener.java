/*
 * Adapts the platform MediaPlayer's completion callback to a PlayerInterface.CompletionListener,
 * handing the listener the AndroidMediaPlayer wrapper instead of the raw MediaPlayer argument.
 */
package com.lanreza.vmplayer.player.media;

import android.media.MediaPlayer;

/**
 * Wrapper for Android completion listener.
 */
class AndroidCompletionListener implements MediaPlayer.OnCompletionListener {
    final AndroidMediaPlayer owner;
    final PlayerInterface.CompletionListener listener;

    AndroidCompletionListener(AndroidMediaPlayer owner, PlayerInterface.CompletionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onCompletion(owner);
    }
}
