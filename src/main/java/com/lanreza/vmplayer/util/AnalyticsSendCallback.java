/*
 * Handles the server reply for one uploaded batch of analytics events. On success it deletes the
 * batch file from the log directory, removes the batch from the shared list under that list's
 * lock, and asks the uploader to send what remains.
 */
package com.lanreza.vmplayer.util;

import android.util.Log;

import com.lanreza.vmplayer.net.HttpTask;

class AnalyticsSendCallback implements HttpTask.ResultListener
{
	final EventRecord event;
	final Analytics.AnalyticsUploader store;

	AnalyticsSendCallback(Analytics.AnalyticsUploader analyticElog, EventRecord eventRecord)
	{
		store = analyticElog;
		event = eventRecord;
	}

	public boolean onResult(String content)
	{
		store.client = null;

		if (HttpTask.isSuccess(content))
		{
			Log.w("Analytics", "sendOK count=" + event.size());
			event.delete(store.logDir);

			synchronized (store.batches)
			{
				store.batches.remove(event);
			}

			store.flushPending();
		}
		else
			Log.w("Analytics", "sendError=" + content);

		return false;
	}
}
