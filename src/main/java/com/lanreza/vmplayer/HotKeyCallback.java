/*
 * Receives the search hot-key reply, parses it into keywords and shows one of them at random as
 * the home search hint.
 */
package com.lanreza.vmplayer;

import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.search.KeywordParser;

import java.util.List;
import java.util.Random;

class HotKeyCallback implements HttpTask.ResultListener {
	final HomeView home;

	HotKeyCallback(HomeView homeView) {
		home = homeView;
	}

	@Override
	public boolean onResult(String value) {
		try {
			List result = KeywordParser.parseKeywords(value);
			if (result != null && !result.isEmpty()) {
				// nextInt(size) gives an index from 0 to size - 1. For three keywords it is 0, 1
				// or 2.
				int pos = new Random().nextInt(result.size());
				CharSequence hotkey = (CharSequence) result.get(pos);
				home.searchText.setText(hotkey);

				// Returns true only when a hint was shown. An empty or null list, or any
				// exception, returns false.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
