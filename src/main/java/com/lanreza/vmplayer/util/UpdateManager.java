/*
 * Checks a server for a newer version, decides whether to prompt, then downloads and installs the
 * APK. The reply to requestUpdateInfo reaches handleResponse, which stores the latest and minimum
 * versions in AppConfig and then compares them directly or applies checkStoredVersion. The prompt
 * listener either opens Google Play or starts DownloadThread, which saves the file to external
 * storage and reports through UpdateHandler. forceUpdate is shared by all of these and chooses
 * between a blocking dialog that ends in process exit and a notification.
 */
package com.lanreza.vmplayer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.net.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

public class UpdateManager
{
	// Application | update check
	protected BaseApplication app;

    // Update call states
    private String apkFileName;
    private String downloadDir;
    private String updateContent;
    private String downloadUrl;
	/**
	 * Last percent posted; DownloadThread writes it and UpdateHandler reads it.
	 */
	int downloadProgress = 0;
	/**
	 * Set by the cancel button; DownloadThread checks it after each write.
	 */
	boolean downloadCancelled = false;
	/**
	 * True when the reply marks the update forced, or when the stored minimum version is above the
	 * built-in one.
	 */
	boolean forceUpdate = false;
	Activity activity;

    String gpUrl, gpSwitch;

	// Progress bar dialog
	private Dialog progressDialog;
	ProgressBar progressBar;

	// Notification manager
	NotificationManager notificationManager;
	Notification notification;
	/**
	 * The same id is used to post and cancel, so there is only ever one update notification.
	 */
	int notificationId = 1;

	// Handler class
	private Handler handler = new UpdateHandler(this);
	/**
	 * Set only through checkForUpdate; it decides how a reply is judged and whether errors are
	 * shown.
	 */
	boolean manualCheck;

	public UpdateManager(Activity parent)
	{
		activity = parent;
		app = BaseApplication.getInstance();
	}

	// Check for updates
	// @param boolean Manual check trigger to show message
	public void checkForUpdate(boolean checkbox)
	{
		// Must be set before the request, because handleResponse reads it when the reply arrives.
		manualCheck = checkbox;
		requestUpdateInfo();
	}

	public void checkStoredVersion()
	{
		// Previous lastest version, min version for force update, and current version
		String lastVersion = AppConfig.getValue("applastver");
		String storedMinVer = AppConfig.getValue("appminver");
		String builtInVer  = AppConfig.getValue("appver");

		// Skip check if no match found or version is same
		if (lastVersion == null || lastVersion.equals("") || builtInVer.compareTo(lastVersion) == 0)
			return;

		// Check if current version has match any force update range
		if (storedMinVer != null && !storedMinVer.equals("") && (storedMinVer.compareTo(builtInVer) > 0))
		{
			forceUpdate = true;
			showUpdateDialog();
		}

		// At least one week to check
		else if (AppConfig.getBool("@pau", true))
		{
			// Compare time and do update check
			int retryUpgradeTime = AppConfig.getInt("@put");
			long now = new Date().getTime() / 1000;
			int timeDiff = retryUpgradeTime - (int) now;
			// The difference is absolute, so a stored time more than a week ahead also passes:
			// 1000000 against a now of 1700000 gives 700000.
			timeDiff = (timeDiff < 0) ? -timeDiff : timeDiff;

			if (timeDiff > (604800))
			{
				// The time is stamped before prompting, so checks within the next week stay quiet.
				AppConfig.setInt("@put", (int) now);
				showUpdateDialog();
			}
		}

	}

	// Handle the respond message
	// @param String Respond json string
	public void handleResponse(String content)
	{
		try
		{
			JSONObject json = new JSONObject(content);

			// A reply whose status is not 1 is ignored without any message.
			if (json != null && json.has("status") && json.getInt("status") == 1)
			{
				if (json.has("resetup") && json.getInt("resetup") == 1)
				{
					CheckinManager checkin = new CheckinManager(activity);
					checkin.sendSetupInfo();
				}

				if (json.has("data"))
				{
					JSONObject versionInfo = json.optJSONObject("data");
					String appVer         = versionInfo.optString("appver");
					updateContent    	  = versionInfo.optString("content");
					// optString returns "" for a missing key, so gpSwitch and gpUrl are never null
					// after this.
					forceUpdate           = versionInfo.optBoolean("isforce", false);
                    gpSwitch              = versionInfo.optString("gp_switch");
                    gpUrl                 = versionInfo.optString("gp_url");

					AppConfig.setValue("applastver", appVer);

					if (forceUpdate)
						AppConfig.setValue("appminver", appVer);

					// Form filename
					apkFileName = activity.getResources().getString(R.string.app_name) + "_" + appVer;
					// Spaces become underscores: "Video Player" with version "2.1" gives
					// "Video_Player_2.1".
					apkFileName = sanitizeFileName(apkFileName);
					downloadUrl = versionInfo.optString("url");

					// Get version code of current build
					String builtInVer = AppConfig.getValue("appver");

					// Server update respond happens on manual check operation
					if (manualCheck)
					{
						// Versions are compared as strings; when nothing is newer, the user is
						// told the app is current.
						if (appVer.compareTo(builtInVer) > 0)
							showUpdateDialog();
						else
							Toast.makeText(activity, R.string.soft_update_latest, Toast.LENGTH_LONG).show();
					}
					// Passive by automatic check
					else
					{
						checkStoredVersion();
					}
					
					saveAdSwitches(versionInfo.optJSONObject("switch"));
				}
			}
		}
		catch (Exception e)
		{
			// Covers bad JSON and a missing data object alike; only a manual check shows a toast.
			e.printStackTrace();
			if (manualCheck)
				Toast.makeText(activity, "Update check failed", Toast.LENGTH_LONG).show();
		}


	}

	private void showUpdateDialog()
	{
		// Message and action button labels
		String title = activity.getString(R.string.soft_update_title);
		String msg = activity.getString(R.string.soft_update_info);
		String btnUpdate = activity.getString(R.string.soft_update_updatebtn);
		String btnCancel = activity.getString(R.string.soft_update_later);
		// For a forced update, the cancel button exits through UpdateDialogListener.
		btnCancel = (forceUpdate) ? "Exit" : btnCancel;
		msg = (updateContent != null)  ? updateContent: msg;

		new MessageDialog(title, msg, true, btnUpdate, btnCancel, activity).show(new UpdateDialogListener(this));
	}

	final void showDownloadDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Downloading...");
		View v = LayoutInflater.from(activity).inflate(R.layout.softupdate_progress, null);
		// Must be set before the thread starts, because handler code 1 writes to it in the forced
		// case.
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// Only a non-forced download can be cancelled; Back and outside touches never close the
		// dialog.
		if (!forceUpdate)
			builder.setNegativeButton(R.string.soft_update_cancel, new UpdateCancelListener(this));
		progressDialog = builder.create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new DownloadThread().start();
	}

	final void startNotificationDownload()
	{
		Toast.makeText(activity, "Start the download", Toast.LENGTH_SHORT).show();
		notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "VidMate Update";
		notification.contentView = new RemoteViews(app.getPackageName(), R.layout.update_notify);
		// Tapping the notification opens MainActivity.
		notification.contentIntent = PendingIntent.getActivity(activity, notificationId, new Intent(activity, MainActivity.class), 0);
		notificationManager.notify(notificationId, notification);
		new DownloadThread().start();
	}

	final void installApk()
	{
		// downloadDir is set by DownloadThread; if the file is absent, nothing happens.
		File file = new File(downloadDir, apkFileName);

		if (file.exists())
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			// For a forced update, code 3 follows two seconds later and kills the process.
			activity.startActivity(i);

			// Exit process
			if (forceUpdate)
				handler.sendEmptyMessageDelayed(3, 2000);
		}
	}

	private String sanitizeFileName(String source)
	{
		return source.replaceAll(" ", "_");
	}

	private class DownloadThread extends Thread
	{
		@Override
		public void run()
		{
			// Any exception, such as a bad URL or a broken stream, posts code 4.
			try
			{


				// Without mounted storage nothing downloads and no message is posted.
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) // 判断是否插入了SDCard
				{
					String sdCardDir = Environment.getExternalStorageDirectory() + "/";
					downloadDir = sdCardDir + "download";
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 打开连接
					InputStream is = null;
					FileOutputStream fos = null;
					try
					{
						conn.connect();
						// This is -1 when the length is unknown; progress is then negative and
						// never posted.
						int length = conn.getContentLength(); // 获取文件大小
						is = conn.getInputStream(); // 获取输入流

						File file = new File(downloadDir);
						if (!file.exists())
							file.mkdir(); // 判断文件目录是否存在

						File apkFile = new File(downloadDir, apkFileName);
						fos = new FileOutputStream(apkFile); // 创建新的文件
						int count = 0; // 记录下载的内容大小
						byte buf[] = new byte[1024];

						do
						{
							int readSize = is.read(buf);
							count += readSize; // 记录下载进度
							// Example: 40960 of 1024000 bytes gives 4, which is posted only if it
							// is at least 2 points above the last post.
							int progress = (int) (((float) count / length) * 100); // 计算出下载占的百分比
							if ((progress - downloadProgress) >= 2)
							{
								downloadProgress = progress; // 这一百分比设置为当前下载进度
								handler.sendEmptyMessage(1);
							}

							// A read of -1 marks the end of the stream: it posts code 2 to install
							// and leaves the loop before writing.
							if (readSize <= 0)
							{
								handler.sendEmptyMessage(2); // 通知下载完成
								break;
							}

							// A cancelled download leaves a partial file and never posts code 2.
							fos.write(buf, 0, readSize);
						}
						while (!downloadCancelled); // 写入文件
					}
					finally
					{
						// The nested finally blocks close the file, then the stream, then the
						// connection, each even if an earlier close throws.
						try
						{
							if (fos != null)
								fos.close();
						}
						finally
						{
							try
							{
								if (is != null)
									is.close(); // 关闭流
							}
							finally
							{
								conn.disconnect();
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// 下载不完全
				handler.sendEmptyMessage(4);
				e.printStackTrace();
			}

			// The forced dialog closes however the thread ends.
			if (forceUpdate)
				progressDialog.dismiss();
		}
	}

	// Setup server request
	public void requestUpdateInfo()
	{
		HttpTask task = new HttpTask();
		task.params.put("os_ver", Build.VERSION.SDK_INT);

		// Sends the last version the server reported, or the built-in version if there is none
		// yet.
		String lastVersion = AppConfig.getValue("applastver");
		if (lastVersion == null || lastVersion.equals(""))
			lastVersion = AppConfig.getValue("appver");
		
		task.params.put("lastver", lastVersion);
		task.configure("url_signin", 0, new UpdateCheckCallback(this));
		task.fetch();
	}
	
	private void saveAdSwitches(JSONObject source) {
		if(source ==null){
			return ;
		}
		String show_9apps = source.optString("show_9apps_sdk");
		String download_9apps = source.optString("download_9apps_silent");
		String show_banner = source.optString("show_9apps_banner");
        
		// Missing keys are stored as empty strings, which overwrite the earlier values.
		AppConfig.setValue("adsdk", show_9apps);
		AppConfig.setValue("adsdk_silent", download_9apps);
		AppConfig.setValue("adsdk_banner",show_banner);
	}

    final void openGooglePlay()
    {
        try
        {
            Intent gp = new Intent(Intent.ACTION_VIEW);
            gp.setData(Uri.parse(gpUrl));
            gp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the Play Store app is absent, startActivity throws, the catch swallows the error,
            // and no download starts.
            gp.setPackage("com.android.vending");
            activity.startActivity(gp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
