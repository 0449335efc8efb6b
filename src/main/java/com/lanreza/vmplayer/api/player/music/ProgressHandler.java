/*
 * Sends one progress broadcast for each message 1 and ignores other messages. The extras carry the
 * player's position as CurrentDuration and its length as Duration. The next tick is scheduled 1000
 * ms later only while the state is Play, so the loop ends by itself after a pause or stop.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanreza.vmplayer.api.player.PlayState;

class ProgressHandler extends Handler {
    final MusicPlayer musicPlayer;

    ProgressHandler(MusicPlayer player) {
        this.musicPlayer = player;
    }

    // Broadcasts the playback progress once a second while playing.
    @Override
    public void handleMessage(Message paramMessage) {
        if (paramMessage.what == 1) {
            Intent localIntent = new Intent();
            localIntent.setAction("com.lanreza" +
                    ".ucplayer.action.RESPONSE_MUSIC_PLAYING");
            localIntent.putExtra("CurrentDuration", this.musicPlayer.getCurrentPosition());
            localIntent.putExtra("Duration", this.musicPlayer.getDuration());
            this.musicPlayer.context.sendBroadcast(localIntent);
            // The state is checked after sending, so the first tick after a pause still broadcasts
            // once before the loop ends.
            if (this.musicPlayer.getState() == PlayState.Play) {
                this.musicPlayer.progressHandler.sendEmptyMessageDelayed(1, 1000L);
            }
        }
    }
}
