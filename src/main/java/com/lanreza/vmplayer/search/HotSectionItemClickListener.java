/*
 * Handles a tap on a keyword in a hot-search grid. It first switches the search page to the
 * section's category, then searches for the tapped keyword with the source "recommend". The
 * category is switched before the search starts. When the adapter has no page set, nothing
 * happens.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class HotSectionItemClickListener implements AdapterView.OnItemClickListener {
	final HotSectionAdapter owner;
	final HotSearchSection section;
	final List items;
	HotSectionItemClickListener(HotSectionAdapter owner, HotSearchSection section, List items) {
		this.owner = owner;
		this.section = section;
		this.items = items;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (owner.listener != null) {
			owner.listener.showCategory(section.getKeyword());
			owner.listener.search((String) items
					.get(position), "recommend");
		}
	}
}
