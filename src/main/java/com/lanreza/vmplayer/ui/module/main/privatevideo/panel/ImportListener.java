/*
 * Forwards change notifications from the video scanner to the import fragment by posting code 1 to
 * its handler, which then reloads the list.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import com.lanreza.vmplayer.api.base.EventListener;

class ImportListener implements EventListener {

    final PrivateVideoImportFragment fragment;

    ImportListener(PrivateVideoImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
