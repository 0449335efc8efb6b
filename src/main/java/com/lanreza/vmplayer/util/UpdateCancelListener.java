/*
 * Cancel button of the non-forced download dialog: it closes the dialog and sets the flag that
 * stops DownloadThread after its current write.
 */
package com.lanreza.vmplayer.util;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener
{
	final UpdateManager updater;

	UpdateCancelListener(UpdateManager updateManager)
	{
		updater = updateManager;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		updater.downloadCancelled = true;
	}
}
