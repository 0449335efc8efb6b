/*
 * Handles a tap on a video row's play button. It passes the captured SearchItem's id to the main
 * activity's openUrlWithReferer with the youtube_search page type and null for the other three
 * arguments.
 */
package com.lanreza.vmplayer.search;

import android.view.View;

import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.MainActivity;

class YVideoPlayClickListener implements View.OnClickListener {

	final YVideoAdapter owner;
	final SearchItem item;

	YVideoPlayClickListener(YVideoAdapter yVideoAdapter, SearchItem searchItem) {
		owner = yVideoAdapter;
		item = searchItem;
	}

	@Override
	public void onClick(View v) {
		BaseApplication
				.getInstance()
				.getMainActivity()
				.openUrlWithReferer(item.getId(),
						MainActivity.PageType.youtube_search.toString(), null, null, null);
	}
}
