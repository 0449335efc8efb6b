/*
 * Adapts the imported library player's completion callback to a
 * PlayerInterface.CompletionListener, handing the listener the ApolloMediaPlayer wrapper in place
 * of the raw player.
 */
package com.lanreza.vmplayer.player.media;

import com.UCMobile.Apollo.MediaPlayer;

/**
 * Wrapper for Apollo completion listener.
 */
class ApolloCompletionListener implements MediaPlayer.OnCompletionListener {
    final ApolloMediaPlayer owner;
    final PlayerInterface.CompletionListener listener;

    ApolloCompletionListener(ApolloMediaPlayer owner, PlayerInterface.CompletionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onCompletion(owner);
    }
}
