/*
 * Keeps one FolderObserver for each directory in the tree under root, all using the same event
 * mask. Each folder event is turned into an absolute path and passed through onEvent to the
 * listener. startWatching walks the tree depth first, and folders created or moved in later are
 * walked the same way when their events arrive. stopWatching stops and drops every folder watch.
 */
package com.lanreza.vmplayer.api.file.observer;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches a folder and every folder below it, folders made later included, and reports each event
 * with the full path of the file it concerns.
 */
public class RecursiveFileObserver extends FileObserver {

	public interface Listener {
		void onFileEvent(int event, String path);
	}

	/**
	 * Covers finished writes, creations, deletions and moves in either direction, plus deletion or
	 * move of a watched folder itself.
	 */
	static final int MASK = CLOSE_WRITE | CREATE | DELETE | DELETE_SELF | MOVE_SELF | MOVED_FROM | MOVED_TO;

	private final String root;
	private final Listener listener;
	private final List<FolderObserver> observers = new ArrayList<FolderObserver>();

	public RecursiveFileObserver(String root, Listener listener) {
		super(root, MASK);
		this.root = root;
		this.listener = listener;
	}

	@Override
	public void startWatching() {
		watchTree(new File(root));
	}

	@Override
	public void stopWatching() {
		synchronized (observers) {
			for (FolderObserver observer : observers)
				observer.stopWatching();
			observers.clear();
		}
	}

	@Override
	public void onEvent(int event, String path) {
		// ALL_EVENTS keeps only the event-type bits and drops flag bits such as the directory
		// marker.
		listener.onFileEvent(event & ALL_EVENTS, path);
	}

	private void watchTree(File folder) {
		FolderObserver observer = new FolderObserver(folder.getAbsolutePath());
		// Added under the lock because watchTree also runs on event threads while stopWatching may
		// be clearing the list.
		synchronized (observers) {
			observers.add(observer);
		}
		observer.startWatching();
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory())
					watchTree(child);
			}
		}
	}

	private class FolderObserver extends FileObserver {
		private final String folder;

		FolderObserver(String folder) {
			super(folder, MASK);
			this.folder = folder;
		}

		@Override
		public void onEvent(int event, String name) {
			// Some events on the folder itself come without a name; those are dropped.
			if (name == null)
				return;
			File file = new File(folder, name);
			// A folder made or moved in here gets watched too.
			if ((event & (CREATE | MOVED_TO)) != 0 && file.isDirectory())
				watchTree(file);
			RecursiveFileObserver.this.onEvent(event, file.getAbsolutePath());
		}
	}
}
