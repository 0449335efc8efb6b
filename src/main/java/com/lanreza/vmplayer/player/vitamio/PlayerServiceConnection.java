package com.lanreza.vmplayer.player.vitamio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the bound VPlayerService to VPlayerActivity. The video opens (UiHandler message 0) once
 * both the service and the surface are there.
 */
class PlayerServiceConnection implements ServiceConnection {

    final VPlayerActivity activity;

    PlayerServiceConnection(VPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.playerService = ((VPlayerService.LocalBinder) service).getService();
        activity.serviceBound = true;
        if (activity.surfaceReady) {
            activity.uiHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
        activity.playerService = null;
    }
}
