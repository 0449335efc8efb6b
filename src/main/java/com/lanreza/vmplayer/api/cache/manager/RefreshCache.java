package com.lanreza.vmplayer.api.cache.manager;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.base.ModuleBase;

/**
 * Module that runs RefreshTask in the background; start only reports whether it is running.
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
		stop();
		
		task = null;
		task = new RefreshTask(this).execute();

		return true;
	}	// initialize

	@Override
	public boolean start()
	{
		return (task != null && task.getStatus() == AsyncTask.Status.RUNNING);
	}	// start

	@Override
	public boolean stop()
	{
		boolean success	= false;
		
		if (task != null && start() && !task.isCancelled())
			success = task.cancel(true);

		return success;
	}	// stop

	protected AsyncTask task;
	
}	// RefreshCache
