/*
 * Back-button handler for the share web page: a click finishes the activity it was given, which
 * closes the page.
 */
package com.lanreza.vmplayer.more;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final ShareWebviewActivity activity;

    FinishClickListener(ShareWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
