/*
 * On a tap in the search box, attaches the text watcher once and moves the panel from state 1 to
 * state 2 before refreshing it.
 */
package com.lanreza.vmplayer.search;

import android.view.View;

class SearchBoxClickListener implements View.OnClickListener {

	final SearchPage outer;
	
	SearchBoxClickListener(SearchPage outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v) {
		// Removing first keeps repeated taps from registering the watcher twice.
		outer.searchInput.removeTextChangedListener(outer.textWatcher);
		outer.searchInput.addTextChangedListener(outer.textWatcher);
		if(outer.panelState == 1) {
			outer.panelState = 2;
			outer.refreshPanel();
		}
	}

}
