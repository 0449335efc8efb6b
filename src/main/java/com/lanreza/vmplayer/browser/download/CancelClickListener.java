/*
 * Cancel-button handler for the error dialog; a click closes whatever DownloadDialog is showing by
 * calling its reset.
 */
package com.lanreza.vmplayer.browser.download;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DownloadDialog owner;
    CancelClickListener(DownloadDialog o) {
        owner = o;
    }
    @Override
    public void onClick(View v) {
        
        owner.reset(true);
    }
}
