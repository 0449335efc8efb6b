package com.lanreza.vmplayer.api.cache.privatevideo;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.base.ModuleBase;

/**
 * Owns at most one LoadListTask at a time; each initialize call replaces the previous one.
 */
public class PrivateVideoLoader extends ModuleBase {
    protected PrivateVideoLoader(ComponentHost _manager) {
        super(_manager);
    }

    protected AsyncTask task;

    @Override
    public boolean initialize() {
        // Cancels the previous load if it is still running, before a new one starts.
        stop();

        task = null;
        task = new LoadListTask(this).execute();
        return true;
    }

    @Override
    public boolean start() {
        return (task != null)
                && (task.getStatus() == AsyncTask.Status.RUNNING);
    }

    @Override
    public boolean stop() {
        boolean success = false;

        // Only a running task that is not already cancelled gets cancelled; otherwise stop returns
        // false.
        if ((task != null) && start()) {
            if (!task.isCancelled()) {
                success = task.cancel(true);
            }
        }

        return success;
    }
}
