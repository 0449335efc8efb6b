/*
 * Handles the Facebook entry of the share dialog. It closes the dialog, sets platform code 2 on
 * the helper, starts the share and then logs the click.
 */
package com.lanreza.vmplayer.more;

import android.app.Dialog;
import android.view.View;

import com.lanreza.vmplayer.util.Analytics;

class FacebookShareListener
        implements View.OnClickListener {

    final ShareHelper helper;
    final Dialog dialog;
    final String from;

    FacebookShareListener(ShareHelper helper, Dialog dialog, String from) {
        this.helper = helper;
        this.dialog = dialog;
        this.from = from;
    }

    public void onClick(View v) {
        if (dialog != null) dialog.dismiss();
        // This must be set before shareToPlatform, because shareByPlatform reads it, possibly only
        // after the server reply arrives.
        helper.selectedPlatform = 2;
        helper.shareToPlatform("Facebook", from);

        Analytics.getInstance().log("click", "region", "more_share_app_facebook");
    }
}
