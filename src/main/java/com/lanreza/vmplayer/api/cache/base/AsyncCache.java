/*
 * Base module that fills the host's service in the background with one ScanTask per initialize
 * call, using loader for the media items and getArtLoader for the thumbnails. The first run, while
 * needsScan is true, loads the stored list and merges it with the loader's items, keyed by the
 * path from getKey. Later runs merge the loader's current and freshly scanned items. The result
 * replaces the service's list and goes to the art loader.
 */
package com.lanreza.vmplayer.api.cache.base;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.base.ModuleBase;
import com.lanreza.vmplayer.api.media.ListMerger;
import com.lanreza.vmplayer.api.model.BaseMediaItem;
import com.lanreza.vmplayer.api.player.MusicScanner;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;

public abstract class AsyncCache extends ModuleBase implements ListMerger.KeyExtractor
{
	@Override
	public String getKey(Object item)
	{
		// The cast means every item given to the merger must be a BaseMediaItem, or a
		// ClassCastException is thrown.
		return pathOf((BaseMediaItem) item);
	}

	protected AsyncTask			task;
	protected MusicScanner		loader;
	/**
	 * Starts true so the first ScanTask merges the stored list; the task clears it, so later scans
	 * only rescan.
	 */
	protected boolean			needsScan	= true;
		
	protected AsyncCache(ComponentHost host)
	{
		super(host);
	}

	@Override
	public boolean isRunning()
	{
		// isRunning only reports whether a scan is running; it never launches one.
		return (task != null && task.getStatus() == AsyncTask.Status.RUNNING);
	}	// isRunning

	@Override
	public boolean initialize()
	{
		// The running task is cancelled before it is replaced; a cancelled AsyncTask skips
		// onPostExecute, so the old scan does not publish over the new one.
		cancel();
		
		task = null;
		task = new ScanTask(this).execute();

		return true;
	}	// initialize
	
	@Override
	public boolean cancel()
	{
		boolean		success		= false;
		
		// Returns false when no task exists, it has finished, or it was already cancelled.
		if (task != null && isRunning() && !task.isCancelled())
			success = task.cancel(true);

		return success;
	}	// cancel

	protected abstract ThumbnailLoader getArtLoader();
	
	public String pathOf(BaseMediaItem item)
	{
		return (item == null ? null : item.getPath());
	}	// pathOf

}	// AsyncCache
