/*
 * Empties the history list shared with the owning adapter, saves it (which deletes the history
 * file) and refreshes that adapter.
 */
package com.lanreza.vmplayer.search;

import android.view.View;

class ClearHistoryListener implements View.OnClickListener {
	final SearchHistoryAdapter owner;
	ClearHistoryListener(SearchHistoryAdapter owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		owner.items.clear();
		SearchHistory.saveHistory(owner.items);
		owner.notifyDataSetChanged();
	}
}
