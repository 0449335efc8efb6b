package com.lanreza.vmplayer.ui.module.main.online;

import java.util.List;

/**
 * Holds one parsed response: its total row count and its item list.
 */
public class VideoPage {
	private int total;

	private List items;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
