package com.lanreza.vmplayer.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final PlaylistOptionsMenu owner;

    DialogKeyListener(PlaylistOptionsMenu o) {
        owner = o;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        owner.cancelPending(true, true);
        return false;
    }
}
