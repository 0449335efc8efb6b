/*
 * Shares one set of folder watches among all listeners. addListener starts watching the primary
 * external storage and the secondary card path when the first listener arrives, and removeListener
 * stops every watch once no listener is left. Each event from a RecursiveFileObserver is posted to
 * the main looper and then delivered to every listener registered at that moment.
 */
package com.lanreza.vmplayer.api.file.observer;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lanreza.vmplayer.api.media.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches the external storage (and the second card, if any) and hands every file event to the
 * listeners on the main thread. Watching starts with the first listener and stops after the last.
 */
public class MediaFileWatcher implements RecursiveFileObserver.Listener {

	private static MediaFileWatcher instance;

	public static MediaFileWatcher getInstance(Context context) {
		if (instance == null)
			instance = new MediaFileWatcher();
		return instance;
	}

	private final List<RecursiveFileObserver.Listener> listeners = new ArrayList<RecursiveFileObserver.Listener>();
	private final List<RecursiveFileObserver> observers = new ArrayList<RecursiveFileObserver>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private MediaFileWatcher() {
	}

	/**
	 * A null or already registered listener is refused with false. Watches are built only while
	 * none exist, so a second listener reuses them.
	 */
	public boolean addListener(RecursiveFileObserver.Listener listener) {
		if (listener == null || listeners.contains(listener))
			return false;
		listeners.add(listener);
		if (observers.isEmpty()) {
			String[] roots = { Environment.getExternalStorageDirectory().getAbsolutePath(), StoragePaths.getSecondaryStoragePath() };
			for (String root : roots) {
				// A null secondary path, or a root that is not a directory, is skipped, so the
				// list may hold zero, one or two observers.
				if (root != null && new File(root).isDirectory()) {
					RecursiveFileObserver observer = new RecursiveFileObserver(root, this);
					observer.startWatching();
					observers.add(observer);
				}
			}
		}
		return true;
	}

	/**
	 * Removing an unknown listener returns false, but it still stops the watches if the list is
	 * empty.
	 */
	public boolean removeListener(RecursiveFileObserver.Listener listener) {
		boolean removed = listeners.remove(listener);
		if (listeners.isEmpty()) {
			for (RecursiveFileObserver observer : observers)
				observer.stopWatching();
			observers.clear();
		}
		return removed;
	}

	@Override
	public void onFileEvent(final int event, final String path) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Iterates over a copy, so a listener may add or remove listeners during delivery.
				for (RecursiveFileObserver.Listener listener : new ArrayList<RecursiveFileObserver.Listener>(listeners))
					listener.onFileEvent(event, path);
			}
		});
	}
}
