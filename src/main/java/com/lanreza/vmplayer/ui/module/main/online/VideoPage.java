package com.lanreza.vmplayer.ui.module.main.online;

import java.util.List;

/**
 * Holds one parsed response: its page value and its item list.
 */
public class VideoPage {
	private int page;

	private List items;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
