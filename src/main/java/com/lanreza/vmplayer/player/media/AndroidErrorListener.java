/*
 * Adapts the platform error callback to a PlayerInterface.ErrorListener: what and extra pass
 * through unchanged, and its handled flag is returned. On the platform player, a false return
 * leads to the completion callback.
 */
package com.lanreza.vmplayer.player.media;

import android.media.MediaPlayer;

/**
 * Wrapper for Android error listener.
 */
class AndroidErrorListener implements MediaPlayer.OnErrorListener {
    final AndroidMediaPlayer owner;
    final PlayerInterface.ErrorListener listener;

    AndroidErrorListener(AndroidMediaPlayer owner, PlayerInterface.ErrorListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return listener.onError(owner, what, extra);
    }
}
