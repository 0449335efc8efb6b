/*
 * Keeps the recent search keywords in a static list backed by the serialized file
 * "searchhistory.db". The file is read once, on first use. Each addition moves the keyword to the
 * front and rewrites the file. An empty list deletes the file.
 */
package com.lanreza.vmplayer.search;

import com.lanreza.vmplayer.util.AppConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
	/**
	 * Shared across every caller; once it is set, loadHistory returns it without reading the file.
	 */
	private static List cache = null;

	public static List addKeyword(String keyword) {
		if (cache == null) {
			cache = loadHistory();
		}
		// loadHistory gives null when the file is missing or unreadable, so history then starts
		// empty.
		if (cache == null) {
			cache = new ArrayList();
		}

		// Null or empty keywords leave the history as it is and are not saved.
		if (keyword != null && keyword.length() > 0) {
			for (int i = 0; i < cache.size(); i++) {
				String one = (String) cache.get(i);
				// The match ignores case, so "Rock" replaces an earlier "rock" instead of adding a
				// second entry.
				if (one.equalsIgnoreCase(keyword)) {
					cache.remove(i);
					break;
				}
			}

			// Trimming only while there are more than five entries, before the insert, caps the
			// list at six: with six entries, one is dropped to five and the new one makes six
			// again.
			if (cache.size() > 5) {
				cache.remove(cache.size() - 1);
			}
			cache.add(0, keyword);

			saveHistory(cache);
		}

		return cache;
	}

	public static void saveHistory(List history) {
		// The given list becomes the cache itself, so the caller's list and the cache are one
		// object from here on.
		cache = history;
		if (cache == null || cache.size() == 0) {
			AppConfig.deleteFile("searchhistory.db");
		} else {
			try {
				FileOutputStream fos = AppConfig.openOutput("searchhistory.db");
				try {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(cache);
					oos.close();
				} finally {
					fos.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
	}

	public static List loadHistory() {
		List keywords = null;
		try {
			// A loaded cache is returned as is; the file is read only while nothing is cached.
			if (cache != null) {
				keywords = cache;
			} else {
				String path = "searchhistory.db";
				FileInputStream fis = AppConfig.openInput(path);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					cache = (List) ois.readObject();
					ois.close();
				} finally {
					fis.close();
				}
				keywords = cache;
			}
		} catch (Exception e) {
			// a missing or unreadable history file yields no history
		}

		return keywords;
	}
}
