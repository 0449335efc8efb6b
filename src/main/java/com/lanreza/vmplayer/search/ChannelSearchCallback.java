/*
 * Applies one channel search response, from a request made by SearchFragment.loadChannels, to the
 * fragment. It hides the full-screen spinner for a first-page load and drops an appended page
 * whose token is stale. Otherwise it parses the JSON, stores the total and next token, and hands a
 * non-empty page to appendChannels.
 */
package com.lanreza.vmplayer.search;

import android.view.View;

import com.lanreza.vmplayer.net.HttpTask;

class ChannelSearchCallback implements HttpTask.ResultListener {

	final SearchFragment fragment;
	final boolean append;
	// Page token the request was made with; a new search or tab reset replaces it
	final Object pageToken;
	
	ChannelSearchCallback(SearchFragment fragment, boolean append) {
		this.fragment = fragment;
		this.append = append;
		this.pageToken = fragment.channelPageToken;
	}
	
	@Override
	public boolean onResult(String response) {
		if(!append) {
			fragment.loadingView.setVisibility(View.GONE);
		}
		// Compared by reference, so any later assignment of channelPageToken drops this page, even
		// one with equal text.
		if(append && fragment.channelPageToken != pageToken) {
			return false;
		}
		if(response != null) {
			SearchGroup grp;
			try {
				grp = SearchJsonParser.parseChannels(response);
				if(grp != null && grp.getEntries() != null && !grp.getEntries().isEmpty()) {
					fragment.channelTotal = grp.getCategoryId();
					fragment.channelPageToken = grp.getTitle();
					fragment.appendChannels(grp.getEntries());
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null, unparsable, non-success or empty responses leave the channel list and token
		// unchanged.
		return false;
	}

}
