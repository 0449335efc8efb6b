/*
 * Keeps the search panel in step with typing. Every text change switches the panel to state 2 and
 * cancels any pending suggestion lookup. It then schedules a new lookup through
 * SearchPage.handler, or shows the history list when the box is empty. After each change the clear
 * and search buttons are updated, and the search button's label depends on whether the text is a
 * URL.
 */
package com.lanreza.vmplayer.search;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.util.ListViewUtil;

class SearchTextWatcher implements TextWatcher {

	final SearchPage outer;
	
	SearchTextWatcher(SearchPage outer) {
		this.outer = outer;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		outer.panelState = 2;
		outer.refreshPanel();
		// Dropping the pending message debounces lookups: only text left unchanged for 250 ms
		// reaches loadSuggestions.
		outer.handler.removeMessages(1);
		String text = outer.searchInput.getText().toString().trim();
		if(!text.equals("")) {
			// Clears the list so history rows do not stay visible while suggestions load.
			outer.historyListView.setAdapter(null);
			// suggestions are requested after a short typing pause
			Message msg = outer.handler.obtainMessage(1);
        	msg.obj = text;
        	outer.handler.sendMessageDelayed(msg, 250L);
		} else {
			// Type 0 shows the history items with no keyword.
			outer.showSuggestions(0, outer.historyItems, null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = outer.searchInput.getText().toString().trim();
		if(!"".equals(keyword)) {
			outer.clearButton.setVisibility(View.VISIBLE);
			outer.searchButton.setVisibility(View.VISIBLE);
			if(ListViewUtil.isUrl(keyword)) {
				outer.searchButton.setText(R.string.s_go);
			} else {
				outer.searchButton.setText(R.string.s_search);
			}
		} else {
			// An empty box hides the clear button but keeps the search button with the enter
			// label.
			outer.clearButton.setVisibility(View.GONE);
			outer.searchButton.setVisibility(View.VISIBLE);
			outer.searchButton.setText(R.string.s_enter);
		}
	}

}
