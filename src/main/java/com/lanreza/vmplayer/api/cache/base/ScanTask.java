package com.lanreza.vmplayer.api.cache.base;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.media.ListMerger;
import com.lanreza.vmplayer.api.media.MediaHelper;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;

import java.util.List;

/**
 * Scans off the UI thread; onPostExecute runs on the UI thread and publishes the result.
 */
class ScanTask extends AsyncTask<Void, Void, List>
{
	ScanTask(AsyncCache owner)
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
		if (list != null)
			publish(list);
	}	// onPostExecute

	protected List scan(Void... values)
	{
		List list = null;

		try
		{
			if (owner.needsScan)
			{
				// Cleared before scanning, so only the first run merges the stored list and later
				// runs take the else branch.
				owner.needsScan = false;
				
				// For a PersistentCache, load reads the saved list into the cache before it is
				// read below.
				owner.manager.getService().load();

				// merge the stored list with the scanned one
				//
				List storedList = ((FileBackedListCache) owner.manager.getService()).getItems();
				List scannedList = owner.loader.getAll();

				list = ListMerger.getInstance().mergeUnique(storedList, scannedList, owner);
			}	// scheduled scan
			else
			{
				// simply scan for new data
				//
				list = MediaHelper.mergeMediaItems(owner.loader.getAll(), owner.loader.scanAll());
			}	// changed scan
		}
		catch (Exception ex) { ex.printStackTrace(); }

		// If anything throws, null is returned and the cached list is kept.
		return list;
	}	// scan

	protected void publish(List list)
	{
		// save the current list
		((FileBackedListCache) owner.manager.getService()).setItems(list);
		
		// hand the list to the art loader
		ThumbnailLoader artLoader = owner.getArtLoader();

		// The loader may be null; the list is still saved.
		if (artLoader != null)
			artLoader.loadItems(list);
	}	// publish

	final AsyncCache owner;
}	// ScanTask
