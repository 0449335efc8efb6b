/*
 * Handles the share_link reply. It closes the progress dialog, and when the status is "1" and the
 * url field is non-empty, that url becomes the helper's share link. It then shares in every case,
 * using the existing link whenever the reply is missing, empty or unparsable.
 */
package com.lanreza.vmplayer.more;

import android.app.ProgressDialog;

import com.lanreza.vmplayer.net.HttpTask;

import org.json.JSONObject;

class ShareLinkResponseListener
        implements HttpTask.ResultListener {

    final ShareHelper helper;
    final ProgressDialog dialog;
    final String from;

    ShareLinkResponseListener(ShareHelper helper, ProgressDialog dialog, String from) {
        this.helper = helper;
        this.dialog = dialog;
        this.from = from;
    }

    public boolean onResult(String result) {
        try {
            dialog.dismiss();
            if ((result != null) && (!result.equals(""))) {
                String status = new JSONObject(result).optString("status");
                if ((status != null) && (status.equals("1"))) {
                    String downloadUrl = new JSONObject(result)
                            .optString("url");
                    if (!downloadUrl.equals(""))
                        helper.shareUrl = downloadUrl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // from holds the platform name here: "system" opens the chooser, and anything else uses
        // the code already stored in selectedPlatform.
        if (from != null && from.equals("system")) {
            helper.shareViaSystem();
        } else {
            helper.shareByPlatform();
        }
        return false;
    }
}
