/*
 * Opens a tapped playlist result in a YoutubeSearchPage in playlist mode and logs the click with
 * the fragment's keyword, search source and item id.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AdapterView;

import com.lanreza.vmplayer.util.Analytics;

class PlaylistClickListener implements AdapterView.OnItemClickListener {

	final SearchFragment fragment;
	
	PlaylistClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		// The size check skips positions past the item list, such as the loading footer row that
		// follows the items, and null entries are skipped too.
		if(fragment.playlistItems != null && pos < fragment.playlistItems.size() &&
				fragment.playlistItems.get(pos) != null) {
			SearchItem item = (SearchItem) fragment.playlistItems.get(pos);
			YoutubeSearchPage ysp = new YoutubeSearchPage(
					fragment.activity, "playlist", item.getId(), item.getTitle());
			ysp.popScreen(true);
			
			Analytics.getInstance()
			.log("searchx_result", "key_word", fragment.keyword, "type", "YPlaylist", "from", fragment.source, "id", item.getId());
		}
	}
}
