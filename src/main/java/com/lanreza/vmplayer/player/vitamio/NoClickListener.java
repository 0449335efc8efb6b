/*
 * Handles the NO button of the codec prompt by logging the choice and closing the dialog; the
 * "vitamio" setting is left unchanged.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.content.DialogInterface;

import com.lanreza.vmplayer.util.Analytics;

final class NoClickListener implements
        DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.getInstance().log("vitamio_click", "type", "no");
        dialog.dismiss();
    }
}
