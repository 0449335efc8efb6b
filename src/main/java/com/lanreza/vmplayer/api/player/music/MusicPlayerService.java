/*
 * Background service that holds the shared MusicPlayer and turns request broadcasts into player
 * calls. onCreate gets the player instance and registers a receiver for six request actions, and
 * each action maps to one player method. Call-state changes reported by PlayerService pause
 * playback during a call and resume it afterwards, using the wasPlaying flag. onDestroy cancels
 * the notification and unregisters the receiver, and binding is not offered.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lanreza.vmplayer.api.player.PlayState;
import com.lanreza.vmplayer.api.player.PlayerService;

public class MusicPlayerService extends PlayerService {

    private MusicPlayer musicPlayer;
    private MusicPlayerService.ActionReceiver actionReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        musicPlayer = MusicPlayer.getInstance(this);
        actionReceiver = new MusicPlayerService.ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY");
        filter.addAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PAUSE");
        filter.addAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_RESUME");
        filter.addAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY_PREVIOUS");
        filter.addAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY_NEXT");
        filter.addAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_STOP");
        registerReceiver(actionReceiver, filter);
    }

    // Pauses playback on interruption and resumes it afterwards if it was playing before.
    @Override
    protected void onCallIdleChanged(boolean idle) {
        if (idle) {
            // The idle branch never clears wasPlaying. And if a second non-idle report arrives
            // after the pause, the state is already Pause, so wasPlaying drops to false and the
            // next idle report does not resume.
            if (wasPlaying) {
                musicPlayer.resume();
            }
        } else if (musicPlayer.getState() == PlayState.Play) {
            musicPlayer.pause();
            wasPlaying = true;
        } else {
            wasPlaying = false;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int i = super.onStartCommand(intent, flags, startId);
        return i;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service is only started and stopped.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        boolean b = super.onUnbind(intent);
        return b;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        musicPlayer.cancelNotification();
        unregisterReceiver(actionReceiver);
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY")) {
                // Restarts the current item from the beginning through playAt, which returns false
                // if the current index is outside the list, for example -1.
                musicPlayer.playAt(musicPlayer.indexOfCurrent());
            } else {
                if (action.equals("com.lanreza.ucplayer.action.REQUEST_MUSIC_PAUSE")) {
                    musicPlayer.pause();
                } else if (action.equals("com.lanreza.ucplayer.action.REQUEST_MUSIC_RESUME")) {
                    musicPlayer.resume();
                } else if (action.equals("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY_PREVIOUS")) {
                    musicPlayer.playPrevious();
                } else if (action.equals("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY_NEXT")) {
                    musicPlayer.playNext();
                } else if (action.equals("com.lanreza.ucplayer.action.REQUEST_MUSIC_STOP")) {
                    musicPlayer.stop();
                }
            }
        }
    }
}
