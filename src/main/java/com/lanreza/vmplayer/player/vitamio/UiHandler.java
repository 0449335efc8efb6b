package com.lanreza.vmplayer.player.vitamio;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0: the surface and the service are both ready, so the service opens the video on the
 * surface (a video already open just gets the surface).
 */
class UiHandler extends Handler {

    final VPlayerActivity activity;

    UiHandler(VPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && activity.surfaceReady && activity.serviceBound) {
            activity.playerService.initialize(activity.videoUri, activity.serviceListener);
            activity.playerService.setDisplay(activity.videoView.surfaceHolder);
        }
    }
}
