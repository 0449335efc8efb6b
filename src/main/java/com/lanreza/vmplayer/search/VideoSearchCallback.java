/*
 * Applies one video search response to SearchFragment. It hides the spinner the request showed,
 * then drops an appended page if videoPageToken has changed since the request was built. A parsed
 * non-empty page stores the total and next token. It then either extends videoItems and refreshes
 * the adapter, or, for a first page, replaces the list and builds a new adapter through
 * showVideos.
 */
package com.lanreza.vmplayer.search;

import android.view.View;

import com.lanreza.vmplayer.net.HttpTask;

class VideoSearchCallback implements HttpTask.ResultListener {

	final SearchFragment fragment;
	final boolean append;
	// Page token the request was made with; a new search or tab reset replaces it
	final Object pageToken;
	
	VideoSearchCallback(SearchFragment fragment, boolean append) {
		this.fragment = fragment;
		this.append = append;
		this.pageToken = fragment.videoPageToken;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean onResult(String response) {
		if(append) {
			// Hiding the footer bar lets VideoScrollListener request another page.
			fragment.videoLoading.setVisibility(View.INVISIBLE);
		} else {
			fragment.loadingView.setVisibility(View.GONE);
		}
		// A reference comparison, so a tab reset to null or a newer page's token marks this
		// response stale, even when the text is equal.
		if(append && fragment.videoPageToken != pageToken) {
			return false;
		}
		if(response != null) {
			SearchGroup grp;
			try {
				grp = SearchJsonParser.parseVideos(response);
				if(grp != null && grp.getEntries() != null && !grp.getEntries().isEmpty()) {
					fragment.videoTotal = grp.getCategoryId();
					fragment.videoPageToken = grp.getTitle();
					if(append) {
						fragment.videoItems.addAll(grp.getEntries());
						fragment.videoAdapter.notifyDataSetChanged();
						fragment.videoList.requestFocusFromTouch();
	                } else {
	                	// A first page replaces the list object, and the new adapter and click
	                	// listener created by showVideos read this list.
	                	fragment.videoItems = grp.getEntries();
	                	fragment.showVideos();
	                }
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null, unparsable, non-success or empty responses leave the list and token unchanged.
		return false;
	}

}
