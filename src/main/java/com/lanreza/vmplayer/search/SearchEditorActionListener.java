/*
 * Starts a search with the trimmed box text, labelled with source "edit", on the keyboard's search
 * action or an Enter key press.
 */
package com.lanreza.vmplayer.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final SearchPage outer;
	
	SearchEditorActionListener(SearchPage outer) {
		this.outer = outer;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handled = false;
		// Enter events other than key-down are consumed without searching, so a key's down-up pair
		// starts one search, not two.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		if (actionId == EditorInfo.IME_ACTION_SEARCH ||
				(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String kw = outer.searchInput.getText().toString().trim();
			outer.search(kw, "edit");
			handled = true;
		}
		return handled;
	}

}
