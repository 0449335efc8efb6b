/*
 * Key listener for the progress dialog, which has no other way to be cancelled: any key event
 * stops the animation, cancels checks and closes it through reset.
 */
package com.lanreza.vmplayer.browser.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissKeyListener implements DialogInterface.OnKeyListener {
    final DownloadDialog owner;
    DismissKeyListener(DownloadDialog o) {
        this.owner = o;
    }
    @Override
    public boolean onKey(DialogInterface dialog,
            int keyCode, KeyEvent event) {

        owner.reset(true);
        // Returning false lets the dialog still handle the event after the teardown.
        return false;
    }
}
