/*
 * Finds music files under two storage roots and returns them as one list without duplicates.
 * scanAll runs collectFiles on the legacy and the secondary path, each into its own list.
 * collectFiles lists a folder through a ScanFilter, which adds accepted files to the shared list
 * and calls collectFiles again for each subfolder. ListMerger then merges the two lists, keyed by
 * getKey, which is the item's path.
 */
package com.lanreza.vmplayer.api.player;

import android.content.Context;

import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.media.ListMerger;
import com.lanreza.vmplayer.api.media.StoragePaths;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MusicScanner implements ListMerger.KeyExtractor {

	protected static int bufferSize = 10240;
	protected Context context;

	protected MusicScanner(Context context) {
		this.context = context;
	}

	public abstract List getAll();

	public abstract Object createItem(File file, PlayingType playingType);

	protected abstract boolean isMusicFile(File file);

	protected abstract String getPath(Object obj);

	/**
	 * Matches each item's path against name with FileUtils.isSameFile; a null list or name, or any
	 * exception, gives false.
	 */
	protected boolean containsName(List list, String name) {
		if (list == null || name == null)
			return false;
		try {
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				Object item = iter.next();
				String val = getPath(item);
				if (FileUtils.isSameFile(val, name))
					return true;
			}
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Items reach results through the filter's side effect rather than through the listed array;
	 * returns results, or null if listing threw.
	 */
	List collectFiles(List results, File folder) {
		List list = null;
		try {
			list = results;
			FileFilter filter = new ScanFilter(this, results);
			folder.listFiles(filter);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public List scanAll() {
		List list = null;
		try {
			List legacyResults = new ArrayList();
			String path = StoragePaths.getLegacyStoragePath();
			if (path != null)
				collectFiles(legacyResults, new File(path));
			List secondaryResults = new ArrayList();
			path = StoragePaths.getSecondaryStoragePath();
			if (path != null)
				collectFiles(secondaryResults, new File(path));
			ListMerger merger = ListMerger.getInstance();
			list = merger.mergeUnique(legacyResults, secondaryResults, this);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	@Override
	public String getKey(Object obj) {
		return getPath(obj);
	}
}
