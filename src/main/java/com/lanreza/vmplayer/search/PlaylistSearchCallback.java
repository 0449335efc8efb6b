/*
 * Applies one playlist search response to SearchFragment. It first hides whichever spinner the
 * request showed, then discards an appended page if the fragment's page token has changed since
 * the request was built. A parsed non-empty page stores the total and next token. It then either
 * extends the existing list and adapter or, for a first page, replaces the list and builds a new
 * adapter through showPlaylists.
 */
package com.lanreza.vmplayer.search;

import android.view.View;

import com.lanreza.vmplayer.net.HttpTask;

class PlaylistSearchCallback implements HttpTask.ResultListener {

	final SearchFragment fragment;
	final boolean append;
	// Page token the request was made with; a new search or tab reset replaces it
	final Object pageToken;
	
	PlaylistSearchCallback(SearchFragment fragment, boolean append) {
		this.fragment = fragment;
		this.append = append;
		this.pageToken = fragment.playlistPageToken;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean onResult(String response) {
		if(append) {
			// Hiding this bar lets PlaylistScrollListener request another page.
			fragment.playlistLoading.setVisibility(View.INVISIBLE);
		} else {
			fragment.loadingView.setVisibility(View.GONE);
		}
		// A reference comparison, so a tab reset or a newer page's token makes this response
		// stale.
		if(append && fragment.playlistPageToken != pageToken) {
			return false;
		}
		if(response != null) {
			SearchGroup grp;
			try {
				grp = SearchJsonParser.parsePlaylists(response);
				if(grp != null && grp.getEntries() != null && !grp.getEntries().isEmpty()) {
					fragment.playlistTotal = grp.getCategoryId();
					fragment.playlistPageToken = grp.getTitle();
					if(append) {
						// Appending relies on playlistItems and playlistAdapter having been set by
						// an earlier first-page response.
						fragment.playlistItems.addAll(grp.getEntries());
						fragment.playlistAdapter.notifyDataSetChanged();
						fragment.playlistList.requestFocusFromTouch();
	                } else {
	                	fragment.playlistItems = grp.getEntries();
	                	fragment.showPlaylists();
	                }
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
