package com.lanreza.vmplayer.ui.module.main.miniplayer;

import android.view.View;

/**
 * Forwards a tap on a pager page, with the position bound when the page was built.
 */
class PageClickListener implements View.OnClickListener {

	final MiniPlayerPagerAdapter adapter;
	final int position;

	PageClickListener(MiniPlayerPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItemClick(position);
		}
	}
}
