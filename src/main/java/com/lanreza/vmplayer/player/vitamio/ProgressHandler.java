package com.lanreza.vmplayer.player.vitamio;

import android.os.Handler;

/**
 * VPlayerActivity's handler for progress messages; it sends it none.
 */
class ProgressHandler extends Handler {

    final VPlayerActivity activity;

    ProgressHandler(VPlayerActivity activity) {
        this.activity = activity;
    }
}
