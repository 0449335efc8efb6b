/*
 * Handles drags on the controller's seek bar. While a drag lasts it sets the seeking flag, which
 * stops the progress refresh, keeps the controls up and mutes the music stream. With seekEnabled
 * each move seeks at once; otherwise the seek happens on release. Releasing restores the sound,
 * clears the flag and restarts the refresh one second later.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import com.lanreza.vmplayer.util.ListViewUtil;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final MediaController controller;

    private boolean wasPlaying;


    ProgressSeekListener(MediaController controller) {
        this.controller = controller;
        wasPlaying = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        controller.seeking = true;
        controller.showFor(3600000);
        controller.handler.removeMessages(2);
        // True when playback was paused as the drag began; in that case playback is started during
        // the drag and paused again on release.
        wasPlaying = !controller.playbackControl.isPlaying();

        if (controller.seekEnabled) {
            controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            if (wasPlaying)
                controller.playbackControl.start();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // Maps the 0 to 1000 progress to milliseconds: progress 250 of a 120000 ms duration
            // gives 30000 ms.
            long pos = controller.durationMs * progress / 1000L;
            String timeS = ListViewUtil.formatTime(pos);
            if (controller.seekEnabled) {
                controller.playbackControl.seekTo(pos);
            }
            controller.showOperationInfo(timeS, 1500L);
            controller.currentTimeText.setText(timeS);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (!controller.seekEnabled) {
            controller.playbackControl.seekTo(controller.durationMs * bar.getProgress() / 1000L);
        } else if (wasPlaying) {
            controller.playbackControl.pause();
        }
        controller.operationInfo.setVisibility(View.GONE);
        controller.showFor(3000);
        // Drops any refresh queued in the meantime, so exactly one refresh restarts one second
        // after release.
        controller.handler.removeMessages(2);
        controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        controller.seeking = false;
        controller.handler.sendEmptyMessageDelayed(2, 1000L);
    }
}
