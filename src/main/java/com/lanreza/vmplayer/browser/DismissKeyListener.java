/*
 * Key listener that calls cancelPending(true, false) on the owning VideoInfoDialog for every key
 * event, then lets the event pass on.
 */
package com.lanreza.vmplayer.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissKeyListener implements android.content.DialogInterface.OnKeyListener
{
    final VideoInfoDialog owner;
    
    DismissKeyListener(VideoInfoDialog owner)
    {
        this.owner = owner;
    }
    
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        owner.cancelPending(true, false);
        // False means the event is not consumed, so the dialog still handles the key itself.
        return false;
    }
}
