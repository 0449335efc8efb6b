/*
 * Key listener for the file-list dialog: any key event, not only back, closes the dialog and
 * cancels pending length checks through reset.
 */
package com.lanreza.vmplayer.browser.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener  implements DialogInterface.OnKeyListener {
    final DownloadDialog owner;
    DialogKeyListener(DownloadDialog o) {
        owner = o;
    }
    @Override
    public boolean onKey(DialogInterface dialog,
            int keyCode, KeyEvent event) {
        owner.reset(true);
        // Returning false leaves the event to the dialog's default handling after the teardown.
        return false;
    }
}
