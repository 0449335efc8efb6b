/*
 * Adapts the imported library player's info callback to a PlayerInterface.InfoListener, passing
 * what and extra unchanged and returning the listener's result to that player.
 */
package com.lanreza.vmplayer.player.media;

import com.UCMobile.Apollo.MediaPlayer;

/**
 * Wrapper for Apollo info listener.
 */
class ApolloInfoListener implements MediaPlayer.OnInfoListener {
    final ApolloMediaPlayer owner;
    final PlayerInterface.InfoListener listener;

    ApolloInfoListener(ApolloMediaPlayer owner, PlayerInterface.InfoListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return listener.onInfo(owner, what, extra);
    }
}
