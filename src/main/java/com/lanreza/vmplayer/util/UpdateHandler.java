/*
 * Passes download events from DownloadThread to the thread that created the UpdateManager, where
 * views can be updated. Codes are 1 for progress, 2 for finished, 3 for exit and 4 for failure.
 * For codes 1 and 4, forceUpdate chooses between the dialog's progress bar and the notification.
 */
package com.lanreza.vmplayer.util;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanreza.ucplayer.R;

class UpdateHandler extends Handler
{
	final UpdateManager updateManager;

	UpdateHandler(UpdateManager updateElog)
	{
		updateManager = updateElog;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// 更新进度条
			case 1:
				if (updateManager.forceUpdate)
					updateManager.progressBar.setProgress(updateManager.downloadProgress);
					// Notification
				else
				{
					// The view is rebuilt on every update and re-posted under the same id, so it
					// replaces the previous notification.
					updateManager.notification.contentView = new RemoteViews(updateManager.app.getPackageName(), R.layout.update_notify);
					updateManager.notification.contentView.setProgressBar(R.id.updateNotifyProgress, 100, updateManager.downloadProgress, false);
					updateManager.notification.contentView.setTextViewText(R.id.updateNotifyProgressTv, updateManager.downloadProgress + "%");
					updateManager.notificationManager.notify(updateManager.notificationId, updateManager.notification);
				}
				break;
			// 安装应用
			case 2:
				// The notification is removed before the installer opens; DownloadThread closes
				// the forced dialog itself.
				if (!updateManager.forceUpdate)
					updateManager.notificationManager.cancel(updateManager.notificationId);
				updateManager.installApk();
				break;
			// installApk posts this two seconds after it starts the installer for a forced update.
			case 3:
				Process.killProcess(Process.myPid());
				break;
			// 下载不完全提示
			case 4:
				if (updateManager.forceUpdate)
					Toast.makeText(updateManager.activity, "Download failed", Toast.LENGTH_LONG).show();
				else
				{
					updateManager.notification.contentView = new RemoteViews(updateManager.app.getPackageName(), R.layout.update_notify);
					updateManager.notification.contentView.setProgressBar(R.id.updateNotifyProgress, 100, updateManager.downloadProgress, false);
					updateManager.notification.contentView.setTextViewText(R.id.updateNotifyProgressTv, "Download failed, please try again");
					updateManager.notificationManager.notify(updateManager.notificationId, updateManager.notification);
				}
				break;
		}
	}
}
