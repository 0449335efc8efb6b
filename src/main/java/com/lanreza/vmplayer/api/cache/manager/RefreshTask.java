/*
 * Background task run by RefreshCache that loads the play history and puts its entries into the
 * host's DefaultListCache.
 */
package com.lanreza.vmplayer.api.cache.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.lanreza.vmplayer.history.HistoryList;
import com.lanreza.vmplayer.history.PlayHistoryStore;

import java.util.List;

class RefreshTask extends AsyncTask<Void, Void, List>
{
	RefreshTask(RefreshCache owner)
	{
		this.owner = owner;
	}	// ctor

	@Override
	protected void onPreExecute() { }

	@Override
	protected List doInBackground(Void... values)
	{
		return scan(values);
	}	// doInBackground

	@Override
	protected void onPostExecute(List list)
	{
		// An exception sets failed, and nothing is published. A null history still publishes null,
		// which leaves the cache with no list.
		if (!failed)
			publish(list);
	}	// onPostExecute

	protected List scan(Void... values)
	{
		try
		{
			// the play history's entries, files gone from the card already dropped
			HistoryList history		= PlayHistoryStore.load();

			if (history != null)
				return history.getEntries();
		}
		catch (Exception ex)
		{
			failed = true;
			Log.w("RefreshTask", "play history load failed", ex);
		}

		return null;
	}	// scan

	protected void publish(List list)
	{
		// save the current list
		((DefaultListCache) owner.manager.getService()).setItems(list);
	}	// publish

	final RefreshCache owner;
	/**
	 * It is written in scan on the background thread and read in onPostExecute on the main thread.
	 */
	private volatile boolean failed;
}	// RefreshTask
