/*
 * Runs suggestion lookups on the thread that created it. Message 1, sent by SearchTextWatcher
 * after a typing pause, passes its text to SearchPage.loadSuggestions, and other messages are
 * ignored.
 */
package com.lanreza.vmplayer.search;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {

	final SearchPage outer;
	
	SearchHandler(SearchPage outer) {
		super();
		this.outer = outer;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String text = (String) msg.obj;
			outer.loadSuggestions(text);
			break;
		default:
			break;
		}
	}

}
