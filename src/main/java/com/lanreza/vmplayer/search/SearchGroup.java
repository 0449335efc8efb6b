/*
 * Data holder that pairs an integer category id and a title with an untyped list of entries. Each
 * setter stores its argument as given, with no checks.
 */
package com.lanreza.vmplayer.search;

import java.util.List;

public class SearchGroup {
	
	private int categoryId;
	private String title;
	private List entries;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List getEntries() {
		return entries;
	}

	public void setEntries(List entries) {
		this.entries = entries;
	}

}
