/*
 * Pages video results. onScroll records the last visible position and removes the loading footer
 * once the loaded count reaches videoTotal. onScrollStateChanged requests the next page when the
 * list settles on the footer row while no append shows its progress bar.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AbsListView;

class VideoScrollListener implements AbsListView.OnScrollListener {

	final SearchFragment fragment;
	
	VideoScrollListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The position equal to the adapter's count is the footer row just past the last item.
		if(fragment.videoAdapter != null && fragment.videoLastVisible == fragment.videoAdapter.getCount() && 
				scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if(fragment.videoLoading.getVisibility() != View.VISIBLE) {
				fragment.loadVideos(true);
			}
		}
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 20 with 5 rows visible gives 24.
		fragment.videoLastVisible = firstVisibleItem + visibleItemCount - 1;
        // totalItemCount counts the footer, so with videoTotal 30 the footer goes once 31 rows, 30
        // of them results, are in the list. A total of 0 keeps it.
        if (fragment.videoTotal != 0 && fragment.videoTotal == totalItemCount - 1) {
        	// posted: the list calls this during its layout, and a footer removed then breaks its next draw
        	fragment.videoList.post(new Runnable() {
        		public void run() {
        			fragment.videoList.removeFooterView(fragment.videoFooter);
        		}
        	});
        	fragment.videoList.requestFocusFromTouch();
        }
	}
}
