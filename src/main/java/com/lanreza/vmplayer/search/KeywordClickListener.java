/*
 * Runs a search from a tapped history or suggestion row, where type 1 marks the suggestion list.
 * For suggestions it logs the click and strips a leading '@' before calling SearchPage.search with
 * the source label.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AdapterView;

import com.lanreza.vmplayer.util.Analytics;

import java.util.List;

class KeywordClickListener implements AdapterView.OnItemClickListener {

	final SearchPage outer;
	final List items;
	final int type;
	
	KeywordClickListener(SearchPage outer, List items, int type) {
		this.outer = outer;
		this.items = items;
		this.type = type;
	}
	
	@Override
	public void onItemClick(AdapterView av, View v, int pos, long id) {
		String kw = (String) items.get(pos);
		String from = "history";

		if(type == 1) {
			from = "suggestion";
			Analytics.getInstance().log("searchx_sug", "type", "click", "key", kw, "position", pos);
			if(kw != null && kw.startsWith("@")) {
				// Example: '@music' becomes 'music'.
				kw = kw.substring(1, kw.length());
				from = "suggestion";
			}
		}
		outer.search(kw, from);
	}
}
