/*
 * Requests the next page of channel results when the grid comes to rest with its last cell
 * visible. The fragment's channelEnd flag and the footer state gate the request, so paging stops
 * at the end.
 */
package com.lanreza.vmplayer.search;

import android.widget.AbsListView;

class ChannelScrollListener implements AbsListView.OnScrollListener {

	final SearchFragment fragment;
	
	ChannelScrollListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
				view.getLastVisiblePosition() == view.getCount() - 1) {
			if(!fragment.channelEnd && fragment.channelAdapter != null) {
				if(fragment.channelAdapter.getFooter() != null &&
						fragment.channelAdapter.getFooter().getFooterState() != 2) {
					// Setting the footer to state 2 before loading makes later idle events skip
					// this branch until the state changes again.
					fragment.channelAdapter.setFooterState(2);
					fragment.loadChannels(true);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
