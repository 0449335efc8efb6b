/*
 * Handles the YES button of the codec prompt. It logs the choice and stores 1 in the "vitamio"
 * setting, so later checkVitamio calls go straight to a silent download. It then starts a
 * non-silent download so the result is toasted, and closes the dialog.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;

final class YesClickListener implements
        DialogInterface.OnClickListener {
    final Context context;

    YesClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.getInstance().log("vitamio_click", "type", "yes");
        AppConfig.setInt("vitamio", 1);
        VitamioInstaller.startDownload(context, false);
        Toast.makeText(context, "Begin to download",
                Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }
}
