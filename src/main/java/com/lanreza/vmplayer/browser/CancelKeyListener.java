/*
 * Key listener that calls cancelPending(true, false) on the owning VideoInfoDialog for every key
 * event the dialog receives.
 */
package com.lanreza.vmplayer.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CancelKeyListener implements android.content.DialogInterface.OnKeyListener
{
    final VideoInfoDialog owner;
    
    CancelKeyListener(VideoInfoDialog owner)
    {
        this.owner = owner;
    }
    
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        owner.cancelPending(true, false);
        // Returning false leaves the key event unconsumed, so the dialog's normal key handling
        // still runs.
        return false;
    }
}
