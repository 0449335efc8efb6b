package com.lanreza.vmplayer.api.media;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Joins two lists into one without duplicate keys; the first item with a key wins.
 */
public class ListMerger {

	public interface KeyExtractor {
		String getKey(Object item);
	}

	private static ListMerger instance;

	public static ListMerger getInstance() {
		if (instance == null)
			instance = new ListMerger();
		return instance;
	}

	/** Items of first, then the items of second whose key is not yet in the result. Null lists count as empty. */
	public List mergeUnique(List first, List second, KeyExtractor extractor) {
		List result = new ArrayList();
		Set keys = new HashSet();
		List[] lists = { first, second };
		for (List list : lists) {
			if (list == null)
				continue;
			for (Object item : list) {
				if (keys.add(extractor.getKey(item)))
					result.add(item);
			}
		}
		return result;
	}
}
