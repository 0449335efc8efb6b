/*
 * Refresh-button handler for the share web page: a click reloads the current page in the
 * activity's web view.
 */
package com.lanreza.vmplayer.more;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final ShareWebviewActivity activity;

    ReloadClickListener(ShareWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.webView.reload();
    }
}
