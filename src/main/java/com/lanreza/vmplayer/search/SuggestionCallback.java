/*
 * Turns a suggestion response into a list of strings and shows it in SearchPage as list type 1
 * with the keyword it was requested for. Null, empty or non-success responses and missing or empty
 * data leave the current list in place, and parse errors are printed and swallowed.
 */
package com.lanreza.vmplayer.search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanreza.vmplayer.net.HttpTask;

class SuggestionCallback implements HttpTask.ResultListener {

	final SearchPage outer;
	final String keyword;
	
	SuggestionCallback(SearchPage outer, String keyword) {
		this.outer = outer;
		this.keyword = keyword;
	}
	
	@Override
	public boolean onResult(String response) {
		try {
			if(response != null && !response.equals("")) {
				List result = new ArrayList();
				JSONObject root = new JSONObject(response);
				if("1".equals(root.optString("status"))) {
					JSONArray array = root.optJSONArray("data");
					if(array != null) {
						int count = array.length();
						for(int i = 0; i < count; i++) {
							// optString turns each array element into text, so non-string entries
							// are also kept.
							result.add(array.optString(i));
						}
						if(!result.isEmpty()) {
							outer.showSuggestions(1, result, keyword);
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
