/*
 * Handles the end of a track: it rewinds the service's player and progress, refreshes the
 * notification, announces completion by an in-package broadcast, then lets
 * MusicPlayManager.playJump pick what plays next by the current play mode.
 */
package com.lanreza.vmplayer.player.music;

import android.content.Intent;
import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayService service;
    MusicCompletionListener(MusicPlayService service) {
        this.service = service;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        service.progress = 0;
        service.mediaPlayer.seekTo(0);
        service.showNotification();
        Intent musicCompletion = new Intent();
        musicCompletion.setAction("com.lanreza.ucplayer.action.MUSIC_COMPLETION");
        musicCompletion.setPackage(service.getPackageName());
        service.sendBroadcast(musicCompletion);
        MusicPlayManager.getInstance().playJump();
    }
}
