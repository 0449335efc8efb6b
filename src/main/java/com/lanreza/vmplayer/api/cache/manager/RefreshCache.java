package com.lanreza.vmplayer.api.cache.manager;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.base.ModuleBase;

/**
 * Module that runs RefreshTask in the background; isRunning only reports whether it is running.
 */
public class RefreshCache extends ModuleBase
{
	protected RefreshCache(ComponentHost host)
	{
		super(host);
	}	// ctor

	@Override
	public boolean initialize()
	{
		// Cancels any running refresh before replacing the task.
		cancel();
		
		task = null;
		task = new RefreshTask(this).execute();

		return true;
	}	// initialize

	@Override
	public boolean isRunning()
	{
		return (task != null && task.getStatus() == AsyncTask.Status.RUNNING);
	}	// isRunning

	@Override
	public boolean cancel()
	{
		boolean success	= false;
		
		if (task != null && isRunning() && !task.isCancelled())
			success = task.cancel(true);

		return success;
	}	// cancel

	protected AsyncTask task;
	
}	// RefreshCache
