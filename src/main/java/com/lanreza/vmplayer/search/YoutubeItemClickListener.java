/*
 * Opens the tapped video's URL in the activity's browser, tagged "search_youtube". The bounds
 * check ignores taps on the loading footer, whose position equals the item count.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AdapterView;

class YoutubeItemClickListener implements AdapterView.OnItemClickListener {
	final YoutubeSearchPage owner;
	YoutubeItemClickListener(YoutubeSearchPage owner) {
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (position < owner.items.size()) {
			SearchItem item = (SearchItem) owner.items.get(position);
			owner.activity.showBrowser(item.getUrl(), "search_youtube",
					true);
		}
	}
}
