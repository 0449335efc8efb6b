/*
 * Forwards a hardware rendering failure from the Vitamio player to the service's fallback when one
 * is set; otherwise the failure is ignored.
 */
package com.lanreza.vmplayer.player.vitamio;

import io.vov.vitamio.MediaPlayer;

class HwRenderFailedListener implements MediaPlayer.OnHWRenderFailedListener{

    final VPlayerService service;


    HwRenderFailedListener(VPlayerService service) {
        this.service=  service;
    }

    @Override
    public void onFailed() {
        if (service.fallback != null) {
            service.fallback.onRenderFailed();
        }
    }
}
