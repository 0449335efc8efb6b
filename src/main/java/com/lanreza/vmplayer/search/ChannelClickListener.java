/*
 * Opens a tapped channel in the search grid. It reads the item at the tapped position from the
 * fragment's channel list, opens a YoutubeSearchPage in channel mode with that item's id and
 * title, and logs the click.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AdapterView;

import com.lanreza.vmplayer.util.Analytics;

class ChannelClickListener implements AdapterView.OnItemClickListener {

	final SearchFragment fragment;
	
	ChannelClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		// A null entry is the load-more placeholder that appendChannels adds, so tapping that cell
		// does nothing.
		if(fragment.channelItems.get(pos) != null) {
			SearchItem item = (SearchItem) fragment.channelItems.get(pos);
			YoutubeSearchPage ysp = new YoutubeSearchPage(
					fragment.activity, "channel", item.getId(), item.getTitle());
			ysp.popScreen(true);
			
			Analytics.getInstance()
			.log("searchx_result", "key_word", fragment.keyword, "type", "YChannel", "from", fragment.source, "id", item.getId());
		}
	}
}
