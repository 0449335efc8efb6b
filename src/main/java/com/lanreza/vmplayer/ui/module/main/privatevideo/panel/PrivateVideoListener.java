/*
 * Relays private video dispatcher change events to the fragment's handler as message 1, moving the
 * list refresh onto the handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import com.lanreza.vmplayer.api.base.EventListener;

class PrivateVideoListener implements EventListener {

    final PrivateVideoFragment owner;

    PrivateVideoListener(PrivateVideoFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onChanged() {
        owner.handler.obtainMessage(1).sendToTarget();
    }

}
