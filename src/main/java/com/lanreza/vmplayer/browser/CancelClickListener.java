/*
 * Click listener that cancels the owning VideoInfoDialog's pending work through
 * cancelPending(true, false).
 */
package com.lanreza.vmplayer.browser;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener
{
    final VideoInfoDialog owner;
    
    CancelClickListener(VideoInfoDialog owner)
    {
        this.owner = owner;
    }
    
    public void onClick(View view)
    {
        owner.cancelPending(true, false);
    }
}
