/*
 * Opens a tapped video result's URL in the main activity's browser with the label search_youtube,
 * and logs the click with keyword, source and id.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AdapterView;

import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.util.Analytics;

class VideoClickListener implements AdapterView.OnItemClickListener {

	final SearchFragment fragment;
	
	VideoClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		// Positions at or past the item count, such as the loading footer row, and null entries
		// are ignored.
		if(fragment.videoItems != null && pos < fragment.videoItems.size() && 
				fragment.videoItems.get(pos) != null) {
			SearchItem item = (SearchItem) fragment.videoItems.get(pos);
			BaseApplication.getInstance().getMainActivity().showBrowser(
					item.getUrl(), "search_youtube", true);
			
			Analytics.getInstance()
			.log("searchx_result", "key_word", fragment.keyword, "type", "YVideo", "from", fragment.source, "id", item.getId());
		}
	}
}
