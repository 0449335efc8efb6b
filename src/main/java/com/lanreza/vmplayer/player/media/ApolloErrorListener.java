/*
 * Adapts the imported library player's error callback to a PlayerInterface.ErrorListener, passing
 * what and extra unchanged and returning the listener's handled flag to that player.
 */
package com.lanreza.vmplayer.player.media;

import com.UCMobile.Apollo.MediaPlayer;

/**
 * Wrapper for Apollo error listener.
 */
class ApolloErrorListener implements MediaPlayer.OnErrorListener {
    final ApolloMediaPlayer owner;
    final PlayerInterface.ErrorListener listener;

    ApolloErrorListener(ApolloMediaPlayer owner, PlayerInterface.ErrorListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return listener.onError(owner, what, extra);
    }
}
