package com.lanreza.vmplayer.player.vitamio;

import android.app.Activity;
import android.view.View;

/**
 * Carries VPlayerService's player events to VPlayerActivity.
 */
class PlayerListener implements VPlayerService.Listener {

    final VPlayerActivity activity;

    PlayerListener(VPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Applies the settings, goes to the resume position (ms; 0 or less plays from the start),
     * builds the controller and starts.
     */
    @Override
    public void onPrepared() {
        activity.setupPlayer();
        long start = (long) activity.getStartPosition();
        if (start > 0) {
            activity.seekTo(start);
        }
        activity.reinitController();
        activity.setLoadingVisibility(View.GONE);
        activity.startPlayback();
    }

    /**
     * Plays loopCount times in all, or for ever when loopCount is 0, then finishes.
     */
    @Override
    public void onCompletion() {
        if (activity.loopCount == 0 || activity.loopCount-- > 1) {
            activity.seekTo(0);
            activity.start();
        } else {
            activity.finishWithResult(Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onError(int what, int extra) {
        activity.finishWithResult(-7, "error what:" + what + " extra:" + extra);
    }

    @Override
    public void onBuffering(boolean started) {
        activity.setLoadingVisibility(started ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        activity.loadingText.setText("Loading..." + percent + "%");
    }

    @Override
    public void onSubtitle(String text) {
        activity.subtitleText.setText(text);
    }
}
