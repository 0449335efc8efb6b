package com.lanreza.vmplayer.search;

import java.util.List;

import com.lanreza.vmplayer.net.HttpTask;

class SearchHistoryCallback implements HttpTask.ResultListener {

	final SearchPage outer;
	final String keyword;
	
	SearchHistoryCallback(SearchPage outer, String keyword) {
		this.outer = outer;
		this.keyword = keyword;
	}
	
	@Override
	public boolean onResult(String response) {
		try {
			List lst = KeywordParser.parseKeywords(response);
			if(lst != null && !lst.isEmpty()) {
				outer.hotSearchItems.add(new HotSearchSection(keyword, lst));
				outer.hotAdapter.notifyDataSetChanged();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
