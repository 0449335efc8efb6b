package com.lanreza.vmplayer.api.player.music;

import com.lanreza.vmplayer.api.player.PlaybackListener;

/**
 * Maps engine callbacks to notification updates and response broadcasts for the music player.
 */
class MusicPlayerListener implements PlaybackListener {
    final MusicPlayer musicPlayer;

    MusicPlayerListener(MusicPlayer player) {
        this.musicPlayer = player;
    }

    @Override
    public void onPlay() {
        this.musicPlayer.notifier.show(this.musicPlayer.engine.getCurrent());
        this.musicPlayer.sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY");
        // Message 1 starts the progress loop. The engine sets the state to Play before this
        // callback, so the first tick reposts itself. Pause or stop ends the loop without removing
        // messages.
        this.musicPlayer.progressHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPause() {
        this.musicPlayer.notifier.show(this.musicPlayer.engine.getCurrent());
        this.musicPlayer.sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PAUSE");
    }

    @Override
    public void onResume() {
        this.musicPlayer.notifier.show(this.musicPlayer.engine.getCurrent());
        this.musicPlayer.sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESUME");
        this.musicPlayer.progressHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSeek(int position) {
        this.musicPlayer.sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_SEEK");
    }

    @Override
    public void onStop() {
        this.musicPlayer.notifier.cancel();
        this.musicPlayer.sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_STOP");
    }

    @Override
    public void onComplete() {
        this.musicPlayer.sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_COMPLETE");
        // playAutoNext also broadcasts the jump response, so receivers see COMPLETE followed by
        // PLAY_JUMP.
        this.musicPlayer.playAutoNext();
    }

    @Override
    public void onPlayError() {
        this.musicPlayer.notifier.cancel();
        this.musicPlayer.sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_ERROR");
    }

    @Override
    public void onReset() {
        this.musicPlayer.sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESET");
    }

    @Override
    public void onRelease() {
        this.musicPlayer.notifier.cancel();
        // Release stops the hosting service as well as cancelling the notification.
        this.musicPlayer.stopService();
        this.musicPlayer.sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RELEASE");
    }
}
