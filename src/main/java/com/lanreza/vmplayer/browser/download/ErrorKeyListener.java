/*
 * Key listener for the error dialog: any key event closes it through reset, and returning false
 * leaves the event to the dialog's default handling.
 */
package com.lanreza.vmplayer.browser.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ErrorKeyListener implements DialogInterface.OnKeyListener {
    final DownloadDialog owner;
    ErrorKeyListener(DownloadDialog o) {
        this.owner = o;
    }
    @Override
    public boolean onKey(DialogInterface dialog,
            int keyCode, KeyEvent event) {

        owner.reset(true);
        return false;
    }
}
