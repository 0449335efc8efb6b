/*
 * Turns message code 1 into a reload of the import fragment's video list, on the thread whose
 * looper this handler was created on; any other code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.os.Handler;
import android.os.Message;

class ImportHandler extends Handler {

    final PrivateVideoImportFragment fragment;

    ImportHandler(PrivateVideoImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                fragment.loadVideos();
                break;
            }
        }
    }
}
