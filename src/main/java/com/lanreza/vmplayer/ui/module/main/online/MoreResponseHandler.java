/*
 * Handles a page response for OnlineMoreFragment, writing straight into its package-visible
 * fields. autoLoad selects the path. False means the first load, which replaces the list and
 * rebuilds the adapter. True means a scroll-triggered next page, whose rows are appended to the
 * existing adapter.
 */
package com.lanreza.vmplayer.ui.module.main.online;

import android.view.View;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.net.HttpTask;

class MoreResponseHandler implements HttpTask.ResultListener {
	final boolean autoLoad;

	final OnlineMoreFragment fragment;

	MoreResponseHandler(final OnlineMoreFragment fragment, final boolean autoLoad) {
		this.fragment = fragment;
		this.autoLoad = autoLoad;
	}

	@Override
	public boolean onResult(String result) {
		// True only when the page carried at least one item; a null page, a null or empty list, or
		// any exception leaves it false.
		boolean ret = false;
		if (autoLoad) {
			fragment.loadingProgress.setVisibility(View.INVISIBLE);
		} else {
			fragment.loadingView.setVisibility(View.GONE);
		}

		try {
			VideoPage page = VideoListParser.parsePage(result);
			if (page != null && page.getItems() != null && !page.getItems().isEmpty()) {
				if (this.autoLoad) {
					fragment.videos.addAll(page.getItems());
					fragment.adapter.notifyDataSetChanged();
					fragment.listView.requestFocusFromTouch();
				} else {
					// Only the first load sets totalCount and replaces the list.
					fragment.totalCount = page.getTotal();
					fragment.videos = page.getItems();
					fragment.updateAdapter();
				}
				ret = true;
			}
		} catch (Exception ex) {
			Toast.makeText(fragment.context, R.string.network_error, Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
		// A failed or empty next page is asked for again on the next scroll.
		if (!ret && autoLoad) {
			fragment.page--;
		}
		return ret;
	}
}
