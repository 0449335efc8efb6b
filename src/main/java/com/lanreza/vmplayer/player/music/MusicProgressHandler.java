/*
 * Pushes music playback progress out as a broadcast once a second. On message 1, if the service
 * still has a media player, it stores the player's current position in the service's progress
 * field. It then broadcasts that position with the service's duration and queues message 1 again
 * on the service's handler one second later.
 */
package com.lanreza.vmplayer.player.music;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MusicProgressHandler extends Handler {

    final MusicPlayService musicService;

    MusicProgressHandler(MusicPlayService service) {
        musicService = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (musicService.mediaPlayer != null) {

                musicService.progress = musicService.mediaPlayer
                        .getCurrentPosition();
                Intent intent = new Intent();
                intent.setAction("com.lanreza.ucplayer.action.MUSIC_CURRENT");
                intent.putExtra("currentTime", musicService.progress);
                intent.putExtra("duration", musicService.duration);
                musicService.sendBroadcast(intent);

                // The loop ends when the media player is null, because no further message is
                // queued.
                musicService.handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }
}
