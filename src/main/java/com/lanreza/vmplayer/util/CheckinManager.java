/*
 * Runs the startup check-in. On a fresh install it stores a new client id, records setup with both
 * trackers and uploads device details, and the reply to that upload starts the update check. On
 * later runs it starts the update check directly.
 */
package com.lanreza.vmplayer.util;

import android.app.Activity;
import android.os.Build;

import com.lanreza.vmplayer.net.HttpTask;

public class CheckinManager
{
	/**
	 * Static, so only the first checkin call in a process does anything, whichever instance makes
	 * it.
	 */
	static boolean setupDone = false;
	Activity activity;

	public CheckinManager(Activity parent)
	{
		activity = parent;
	}

	// Check if is a fresh install
	public void checkin()
	{
		if (setupDone)
			return;
		
		setupDone = true;

		// A missing client id means a fresh install; storing one sends every later run to the else
		// branch.
		if (AppConfig.getValue("clientid") == null)
		{
			AppConfig.setValue("clientid", UuidGenerator.generate());
			AnalyticsTracker.getInstance().trackEvent("setup", AppConfig.getValue("appid"), AppConfig.getValue("appver"));

			// Send setup info once completed
			sendSetupInfo();

            // Analytics
            Analytics.getInstance().log("checkin", "type", "setup");
		}
		else
		{
			// Check for updates
			UpdateManager update = new UpdateManager(activity);
			update.requestUpdateInfo();
		}
	}

	void sendSetupInfo()
	{
		// Import data to server as well as message variables
		HttpTask task = new HttpTask();

		task.params.putDeviceId("imei", AppConfig.getValue("imei"));
		task.params.putDeviceId("imsi", AppConfig.getValue("imsi"));
		task.params.putDeviceId("mac_address", AppConfig.getValue("mac_address"));
		task.params.put("os_ver", Build.VERSION.SDK_INT);
		task.params.put("screen_width", AppConfig.getInt("w"));
		task.params.put("screen_height", AppConfig.getInt("h"));
		task.params.put("model_brand", Build.BRAND);
		task.params.put("model", Build.MODEL);
		task.params.put("cpu", SystemInfo.getCpuName());
		// Readings are divided before sending: a CPU value of 1800000 is sent as 1800, and a
		// memory total of 2097152 as 2048.
		task.params.put("cpu_frequency", SystemInfo.getMaxCpuFreq() / 1000);
		task.params.put("ram", (int) (SystemInfo.getTotalMemory() / 1024L));
		task.params.put("hash", AppConfig.getValue("navid"));
		task.configure("url_setup", 0, new CheckinCallback(this));
		task.load();
	}
}
