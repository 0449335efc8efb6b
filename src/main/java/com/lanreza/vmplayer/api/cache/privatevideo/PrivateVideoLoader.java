/*
 * Runs LoadListTask as the host's module: initialize cancels any running load and starts a fresh
 * one. isRunning and cancel only report or act on a task whose status is RUNNING, so a task that
 * is still pending is neither reported nor cancelled.
 */
package com.lanreza.vmplayer.api.cache.privatevideo;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.base.ModuleBase;

public class PrivateVideoLoader extends ModuleBase {
    protected PrivateVideoLoader(ComponentHost _manager) {
        super(_manager);
    }

    protected AsyncTask task;

    @Override
    public boolean initialize() {
        cancel();

        task = null;
        // A task cancelled before it finishes skips onPostExecute, so the store keeps whatever
        // list it had before.
        task = new LoadListTask(this).execute();
        return true;
    }

    @Override
    public boolean isRunning() {
        return (task != null)
                && (task.getStatus() == AsyncTask.Status.RUNNING);
    }

    @Override
    public boolean cancel() {
        boolean success = false;

        // Only a running task that is not already cancelled gets cancelled; otherwise cancel returns
        // false.
        if ((task != null) && isRunning()) {
            if (!task.isCancelled()) {
                success = task.cancel(true);
            }
        }

        return success;
    }
}
