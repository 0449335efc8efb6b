/*
 * Adapts the imported library player's buffering callback to a
 * PlayerInterface.BufferingUpdateListener, passing the percent unchanged and reporting the
 * ApolloMediaPlayer wrapper as the source.
 */
package com.lanreza.vmplayer.player.media;

import com.UCMobile.Apollo.MediaPlayer;

/**
 * Wrapper for Apollo buffering listener.
 */
class ApolloBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final ApolloMediaPlayer owner;
    final PlayerInterface.BufferingUpdateListener listener;

    ApolloBufferingListener(ApolloMediaPlayer owner, PlayerInterface.BufferingUpdateListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        listener.onBufferingUpdate(owner, percent);
    }
}
