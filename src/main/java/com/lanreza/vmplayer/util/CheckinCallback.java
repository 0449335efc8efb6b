/*
 * Reads the reply to the setup upload, logs its status field as an int with 1 as the fallback, and
 * then starts the update check.
 */
package com.lanreza.vmplayer.util;

import android.util.Log;

import org.json.JSONObject;

import com.lanreza.vmplayer.net.HttpTask;

class CheckinCallback implements HttpTask.ResultListener
{
	final CheckinManager manager;

	CheckinCallback(CheckinManager checkin)
	{
		manager = checkin;
	}

	public boolean onResult(String content)
	{
		try
		{
			JSONObject json = new JSONObject(content);
			// A reply that is not JSON or has no status throws here, and then no update check
			// starts.
			Object status = json.get("status");
			Log.w("CheckinManager", "doSetup=" + FormatUtils.parseInt(status.toString(), 1));

			// Once done do update check
			UpdateManager update = new UpdateManager(manager.activity);
			update.requestUpdateInfo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}
}
