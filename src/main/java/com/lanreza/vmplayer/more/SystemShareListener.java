/*
 * Handles the more entry of the share dialog. It closes the dialog, shares with platform "system",
 * which leads to the system chooser, and logs the click.
 */
package com.lanreza.vmplayer.more;

import android.app.Dialog;
import android.view.View;

import com.lanreza.vmplayer.util.Analytics;

class SystemShareListener
        implements View.OnClickListener {

    final ShareHelper helper;
    final Dialog dialog;
    final String from;

    SystemShareListener(ShareHelper helper, Dialog dialog, String from) {
        this.helper = helper;
        this.dialog = dialog;
        this.from = from;
    }

    public void onClick(View v) {
        if (dialog != null) dialog.dismiss();
        // No platform code is set here, because the system path never reads selectedPlatform.
        helper.shareToPlatform("system", from);

        Analytics.getInstance().log("click", "region", "more_share_app_system");
    }
}
