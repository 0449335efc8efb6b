/*
 * Base for thumbnail loaders. Subclasses start loading in loadItems on the AsyncTask kept in task,
 * and isRunning and cancel inspect and stop that task. loadBitmap reads results back from the
 * ImageCache, and notifyListeners tells registered listeners of changes.
 */
package com.lanreza.vmplayer.api.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanreza.vmplayer.api.model.BaseMediaItem;
import com.lanreza.vmplayer.util.ImageCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ThumbnailLoader {

	public static interface Listener {
		public void onChanged();
	}

	public Context context;
	public ImageCache cache;
	protected AsyncTask task;
	protected List listeners;

	protected ThumbnailLoader(Context context) {
		this.context = context;
		cache = new ImageCache(context);
		listeners = new ArrayList();
	}

	public abstract boolean loadItems(final List items);

	public boolean isRunning() {
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}

	/**
	 * Returns false when there is no task, when it is not running or when it is already cancelled;
	 * otherwise cancels it with interruption.
	 */
	public boolean cancel() {
		if (task != null) {
			if (!isRunning() || task.isCancelled())
				return false;
			return task.cancel(true);
		}
		return false;
	}

	/**
	 * Cache keys are the string's hashCode in decimal, so "12" is looked up as "1569".
	 */
	private Bitmap loadCachedBitmap(String key) {
		return cache.get(String.valueOf(key.hashCode()));

	}

	/**
	 * The key is the added time when it is positive and the path otherwise; a null item or any
	 * exception returns null.
	 */
	public Bitmap loadBitmap(BaseMediaItem item) {
		Bitmap ret = null;
		try {
			if (item != null) {
				if (item.getAddedTime() > 0) {
					String key = String.valueOf(item.getAddedTime());
					ret = loadCachedBitmap(key);
				} else {
					String key = String.valueOf(item.getPath());
					ret = loadCachedBitmap(key);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	public boolean addListener(Listener listener) {
		if (listeners.contains(listener))
			return false;
		synchronized (this) {
			return listeners.add(listener);
		}
	}

	public boolean removeListener(Listener listener) {
		if (!listeners.contains(listener))
			return false;
		synchronized (this) {
			return listeners.remove(listener);
		}
	}

	public void notifyListeners() {
		if (listeners != null && listeners.size() > 0) {
			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				Listener listener = (Listener) iter.next();
				listener.onChanged();
			}
		}
	}
}
