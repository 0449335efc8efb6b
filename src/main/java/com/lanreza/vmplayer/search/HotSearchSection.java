/*
 * Pairs a category key such as "movie" or "music" with its list of hot keyword strings; the list
 * may be null, which HotSectionAdapter shows as an empty grid.
 */
package com.lanreza.vmplayer.search;

import java.util.List;

public class HotSearchSection {
	private String keyword;
	private List items;

	public HotSearchSection(String keyword, List items) {
		this.keyword = keyword;
		this.items = items;
	}

	public String getKeyword() {
		return keyword;
	}
	
	public List getItems() {
		return items;
	}
}
