/*
 * Adapts the imported library player's prepared callback to a PlayerInterface.PreparedListener,
 * handing the listener the ApolloMediaPlayer wrapper instead of the raw player.
 */
package com.lanreza.vmplayer.player.media;

import com.UCMobile.Apollo.MediaPlayer;

/**
 * Wrapper for Apollo prepared listener.
 */
class ApolloPreparedListener implements MediaPlayer.OnPreparedListener {
    final ApolloMediaPlayer owner;
    final PlayerInterface.PreparedListener listener;

    ApolloPreparedListener(ApolloMediaPlayer owner, PlayerInterface.PreparedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        listener.onPrepared(owner);
    }
}
