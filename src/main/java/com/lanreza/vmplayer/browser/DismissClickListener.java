/*
 * Click listener that calls cancelPending(true, false) on the owning VideoInfoDialog, the same
 * call CancelClickListener makes.
 */
package com.lanreza.vmplayer.browser;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener
{
    final VideoInfoDialog owner;
    
    DismissClickListener(VideoInfoDialog owner)
    {
        this.owner = owner;
    }
    
    public void onClick(View view)
    {
        owner.cancelPending(true, false);
    }
}
