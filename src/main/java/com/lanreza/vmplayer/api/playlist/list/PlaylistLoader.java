/*
 * Module that starts the playlist load. Each initialize call cancels a running load task and
 * launches a new PlaylistLoadTask, then keeps its handle so isRunning and cancel can check it.
 */
package com.lanreza.vmplayer.api.playlist.list;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.base.ModuleBase;

public class PlaylistLoader extends ModuleBase
{
    protected AsyncTask loadTask;
	
    protected PlaylistLoader(ComponentHost manager)
	{
        super(manager);
	}

    @Override
    public boolean initialize()
    {
        cancel();
        loadTask = null;

        loadTask = new PlaylistLoadTask(this).execute( new Void[0] );
        return true;
    }

	@Override
	public boolean isRunning()
	{
        return loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING;
    }

	@Override
	public boolean cancel()
    {
        // Only a task that is running and not yet cancelled gets cancelled. A pending or finished
        // task, or no task at all, returns false.
        return loadTask != null && isRunning() && !loadTask.isCancelled() ? loadTask.cancel(true) : false;
	}
}
