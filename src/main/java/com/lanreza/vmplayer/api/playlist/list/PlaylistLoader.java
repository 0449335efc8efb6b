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
        stop();
        loadTask = null;

        loadTask = new PlaylistLoadTask(this).execute( new Void[0] );
        return true;
    }

	@Override
	public boolean start()
	{
        // Reports whether the load task is running; it starts nothing.
        return loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING;
    }

	@Override
	public boolean stop()
    {
        // Cancels only a running task that is not already cancelled; otherwise returns false.
        return loadTask != null && start() && !loadTask.isCancelled() ? loadTask.cancel(true) : false;
	}
}
