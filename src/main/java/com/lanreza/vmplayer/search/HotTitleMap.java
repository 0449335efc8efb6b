/*
 * Fixed lookup from hot-section keys to their headings, holding only the "movie" and "music"
 * entries.
 */
package com.lanreza.vmplayer.search;

import java.util.HashMap;

final class HotTitleMap extends HashMap {
	HotTitleMap() {
		put("movie", "Hottest Movie Keywords");
		put("music", "Hottest Music Keywords");
	}
}
