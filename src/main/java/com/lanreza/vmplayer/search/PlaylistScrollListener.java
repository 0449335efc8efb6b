/*
 * Pages playlist results. onScroll records the last visible position and removes the loading
 * footer once every result is loaded, and onScrollStateChanged asks for the next page when the
 * list stops on the footer row. The visibility of playlistLoading acts as the in-flight flag.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AbsListView;

class PlaylistScrollListener implements AbsListView.OnScrollListener {

	final SearchFragment fragment;
	
	PlaylistScrollListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The position equal to the adapter's count is the row just past the last item, where the
		// footer sits.
		if(fragment.playlistAdapter != null && fragment.playlistLastVisible == fragment.playlistAdapter.getCount() && 
				scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if(fragment.playlistLoading.getVisibility() != View.VISIBLE) {
				fragment.loadPlaylists(true);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 5 with 6 rows visible gives a last visible position of 10.
		fragment.playlistLastVisible = firstVisibleItem + visibleItemCount - 1;
        // totalItemCount includes the footer, so totalItemCount minus one is the number of loaded
        // results. A total of 0 keeps the footer.
        if (fragment.playlistTotal != 0 && fragment.playlistTotal == totalItemCount - 1) {
        	// posted: the list calls this during its layout, and a footer removed then breaks its next draw
        	fragment.playlistList.post(new Runnable() {
        		public void run() {
        			fragment.playlistList.removeFooterView(fragment.playlistFooter);
        		}
        	});
        	fragment.playlistList.requestFocusFromTouch();
        }
	}

}
