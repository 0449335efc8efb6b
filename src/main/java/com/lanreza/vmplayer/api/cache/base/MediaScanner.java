/*
 * Turns file observer events into cache changes and system media scans. Each accepted event adds
 * or removes the path in the host's service, saves the service, and queues audio paths.
 * flushPending sends the queued paths to MediaScannerConnection in one call. Each file it finishes
 * calls scheduleScan, which starts the host module's scan unless one is already running.
 */
package com.lanreza.vmplayer.api.cache.base;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.FileObserver;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.base.EventDispatcher;
import com.lanreza.vmplayer.api.file.observer.RecursiveFileObserver;
import com.lanreza.vmplayer.api.media.MediaHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaScanner extends EventDispatcher implements RecursiveFileObserver.Listener, MediaScannerConnection.MediaScannerConnectionClient
{
	private final String		tag			= "MediaDataSubject";
	
	protected MediaScanner(ComponentHost host)
	{
		super(host);
	}	// ctor

	@Override
	public void onMediaScannerConnected() {}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		// This runs once for each file in a flushed batch, so three queued paths give three calls.
		scheduleScan();
	}	// onScanCompleted
	
	public void scheduleScan()
	{
		// isRunning is true while a scan task runs, so a new scan starts only when none is running.
		if (!host.getModule().isRunning())
			host.getModule().initialize();
	}	// scheduleScan

	@Override
	public void onFileEvent(int event, String path)
	{
		if (accepts(path))
		{
			// CLOSE_WRITE, CREATE and MOVED_TO index the path. DELETE, DELETE_SELF, MOVE_SELF and
			// MOVED_FROM unindex it. Every handled event, deletions included, also queues the
			// path, and other events are ignored.
			switch(event)
			{
			case FileObserver.CLOSE_WRITE:
				indexPath(path); 
				queue(path, null);
				break;

			case FileObserver.CREATE:
				indexPath(path); 
				queue(path, null);
				break;

			case FileObserver.DELETE:
				unindexPath(path);
				queue(path, null);
				break;

			case FileObserver.DELETE_SELF:
				unindexPath(path);
				queue(path, null);
				break;

			case FileObserver.MOVE_SELF:
				unindexPath(path);
				queue(path, null);
				break;

			case FileObserver.MOVED_FROM:
				unindexPath(path);
				queue(path, null);
				break;

			case FileObserver.MOVED_TO:
				indexPath(path);
				queue(path, null);
				break;

			default:
				break;
			}	// switch
		}	// if
	}	// onFileEvent

	public void indexPath(String path)
	{
		// The host's service must be a FileBackedListCache, or the cast throws.
		FileBackedListCache cache = (FileBackedListCache) host.getService();
		cache.addPath(path);
		// save is called after each change so a persistent service stores it.
		host.getService().save();
	}	// indexPath

	public void unindexPath(String path)
	{
		FileBackedListCache cache = (FileBackedListCache) host.getService();
		cache.removePath(path);
		host.getService().save();
	}	// unindexPath
	
	private void queue(String path, String title)
	{
		// Only audio paths are queued, whatever accepts allowed.
		if (MediaHelper.isAudioFile(path))
		{
			pendingPaths.add(path);
			// Titles are kept in step with paths, index for index; queue always adds a null title.
			pendingTitles.add(title);
			dirty = true;
		}	// if
	}	// queue

	public void flushPending()
	{
		if (dirty)
		{
			// The batch is copied out before the lists are cleared, so events after this start a
			// new batch.
			String[] pathsArray = new String[pendingPaths.size()];
			pendingPaths.toArray(pathsArray);

			String[] titlesArray = new String[pendingTitles.size()];
			pendingTitles.toArray(titlesArray);

			pendingPaths.clear();
			pendingTitles.clear();

			MediaScannerConnection.scanFile(host.getContext(), pathsArray, titlesArray, this);
			// With nothing queued since the last flush, flushPending does nothing.
			dirty = false;
		}	// if
	}	// flushPending

	protected abstract boolean accepts(String path);
		
	private boolean dirty = false;
	private List pendingPaths = new ArrayList();
	private List pendingTitles = new ArrayList();
}	// MediaScanner
