/*
 * Handles a page of YouTube search results, as either the first load or an appended page. It hides
 * the spinner that loadPage showed for that kind of load, then parses the videos. It saves the
 * total and the next page token on the page. Appended entries go into the existing list and
 * adapter. A first load replaces the list and builds the adapter through attachToContainer. An
 * empty result shows a "data empty" toast. A null response or a parse failure shows a
 * network-error toast.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.net.HttpTask;

class YoutubeListCallback implements HttpTask.ResultListener {
	final YoutubeSearchPage owner;
	final boolean append;
	YoutubeListCallback(YoutubeSearchPage owner, boolean append) {
		this.owner = owner;
		this.append = append;
	}
	@Override
	public boolean onResult(String response) {
		if (append){
			owner.loadMoreBar.setVisibility(View.INVISIBLE);
		}else{
			owner.loadingView.setVisibility(View.GONE);
		}

		if (response != null) {
			try {
				SearchGroup group = SearchJsonParser.parseVideos(response);
				if (group != null && group.getEntries() != null
						&& !group.getEntries().isEmpty()) {
					// The parsed group carries the video total in its category id and the next
					// page token in its title.
					owner.totalCount = group.getCategoryId();
					owner.pageToken = group.getTitle();
					if (append) {
						// The adapter was built on this same list object, so adding to it and
						// notifying is enough to show the new rows.
						owner.items.addAll(group.getEntries());
						owner.adapter.notifyDataSetChanged();
						owner.listView.requestFocusFromTouch();
					} else {
						owner.items = group.getEntries();

						owner.attachToContainer();
					}
					return true;
				} else {
					Toast.makeText(owner.activity,R.string.data_empty, Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(owner.activity,R.string.network_error, Toast.LENGTH_SHORT).show();
		return false;
	}
}
