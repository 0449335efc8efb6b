/*
 * Cancels the owning video info dialog's pending work on any key event, passing true for both
 * flags, and returns false so the key is not consumed.
 */
package com.lanreza.vmplayer.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final VideoInfoDialog owner;

    DialogKeyListener(VideoInfoDialog o) {
        owner = o;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        owner.cancelPending(true, true);
        return false;
    }
}
