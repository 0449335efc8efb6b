/*
 * Handles the Twitter entry of the share dialog. It closes the dialog, sets platform code 4,
 * starts the share and logs the click.
 */
package com.lanreza.vmplayer.more;

import android.app.Dialog;
import android.view.View;

import com.lanreza.vmplayer.util.Analytics;

class TwitterShareListener
        implements View.OnClickListener {

    final ShareHelper helper;
    final Dialog dialog;
    final String from;

    TwitterShareListener(ShareHelper helper, Dialog dialog, String from) {
        this.helper = helper;
        this.dialog = dialog;
        this.from = from;
    }

    public void onClick(View v) {
        if (dialog != null) dialog.dismiss();
        // This must be set before shareToPlatform, since shareByPlatform reads it, possibly after
        // the server reply arrives.
        helper.selectedPlatform = 4;
        helper.shareToPlatform("Twitter", from);

        Analytics.getInstance().log("click", "region", "more_share_app_twitter");
    }
}
