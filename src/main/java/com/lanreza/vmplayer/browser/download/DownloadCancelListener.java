/*
 * Close-button handler for the file-list dialog; a click cancels pending length checks and
 * dismisses the dialog through reset.
 */
package com.lanreza.vmplayer.browser.download;

import android.view.View;

class DownloadCancelListener implements View.OnClickListener{
    final DownloadDialog owner;
    DownloadCancelListener(DownloadDialog o) {
        this.owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.reset(true);
    }
}
