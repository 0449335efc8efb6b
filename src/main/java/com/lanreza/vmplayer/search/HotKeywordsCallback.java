/*
 * Turns a hot-keyword reply into one more section of the search page's hot list, tagged with type,
 * and refreshes the adapter. It returns false when nothing is parsed or parsing throws.
 */
package com.lanreza.vmplayer.search;

import java.util.List;

import com.lanreza.vmplayer.net.HttpTask;

class HotKeywordsCallback implements HttpTask.ResultListener {

	final SearchPage outer;
	final String type;
	
	HotKeywordsCallback(SearchPage outer, String type) {
		this.outer = outer;
		this.type = type;
	}
	
	@Override
	public boolean onResult(String response) {
		try {
			List lst = KeywordParser.parseKeywords(response);
			if(lst != null && !lst.isEmpty()) {
				outer.hotSearchItems.add(new HotSearchSection(type, lst));
				outer.hotAdapter.notifyDataSetChanged();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
