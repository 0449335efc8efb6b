/*
 * Acts on the update prompt. Back counts as the negative button. Confirming opens Google Play when
 * the server allows it; otherwise it downloads in a dialog for a forced update or in a
 * notification for an optional one. Declining a forced update ends the process.
 */
package com.lanreza.vmplayer.util;

import android.os.Process;

class UpdateDialogListener implements MessageDialog.Listener
{
	final UpdateManager updater;

	UpdateDialogListener(UpdateManager updateManager)
	{
		updater = updateManager;
	}

	public void onBackPressed(MessageDialog dialog)
	{
		onNegativeClick(dialog);
	}

	public void onPositiveClick(MessageDialog dialog)
	{
		dialog.dismiss();

        // 如果googleplay开关找到

        if (updater.gpSwitch != null && updater.gpSwitch.equals("1") && updater.gpUrl != null && !updater.gpUrl.equals("") && ListViewUtil.isAvailable(updater.activity))
            updater.openGooglePlay();

        // 显示下载
		else if (updater.forceUpdate)
			updater.showDownloadDialog();

        // 启动通知下载
		else
			updater.startNotificationDownload();
	}

	public void onNegativeClick(MessageDialog dialog)
	{
		dialog.dismiss();
		// Declining an optional update only closes the prompt.
		if (updater.forceUpdate)
		{
			Analytics.getInstance().log("update_reject", "updatever", AppConfig.getValue("applastver"));
			Process.killProcess(Process.myPid());
		}
	}
}
