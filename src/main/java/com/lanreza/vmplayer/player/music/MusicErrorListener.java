/*
 * Handles a playback error: it logs the failure with its what and extra codes through
 * MusicPlayManager, announces it by an in-package broadcast and stops the service, whose onDestroy
 * releases the player.
 */
package com.lanreza.vmplayer.player.music;

import android.content.Intent;
import android.media.MediaPlayer;

class MusicErrorListener implements MediaPlayer.OnErrorListener {
    final MusicPlayService service;
    MusicErrorListener(MusicPlayService service) {
        this.service = service;
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String errorInfo = "error what:" + what + " extra:" + extra;
        MusicPlayManager.getInstance().reportPlayFail(service.songName, service.songUrl, errorInfo);
        Intent musicError = new Intent();
        musicError.setAction("com.lanreza.ucplayer.action.MUSIC_PLAY_ERROR");
        musicError.setPackage(service.getPackageName());
        service.sendBroadcast(musicError);
        service.stopSelf();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
