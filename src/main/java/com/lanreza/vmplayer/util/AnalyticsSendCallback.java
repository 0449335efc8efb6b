package com.lanreza.vmplayer.util;

import android.util.Log;

import com.lanreza.vmplayer.net.HttpTask;

class AnalyticsSendCallback implements HttpTask.ResultListener
{
	final EventRecord event;
	final Analytics.AnalyticsStore store;

	AnalyticsSendCallback(Analytics.AnalyticsStore analyticElog, EventRecord eventRecord)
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
			event.markSent(store.logDir);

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
