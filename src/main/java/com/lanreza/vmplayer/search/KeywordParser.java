package com.lanreza.vmplayer.search;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the url_search_hotkey reply, {"status":"1","data":["keyword",...]}, into its keywords.
 */
public class KeywordParser {
	/**
	 * Null for a missing reply, another status or no data array.
	 */
	public static List parseKeywords(String response) throws Exception {
		if (response == null || response.equals("")) {
			return null;
		}
		JSONObject root = new JSONObject(response);
		JSONArray array = root.optJSONArray("data");
		if (!"1".equals(root.optString("status")) || array == null) {
			return null;
		}
		List keywords = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			keywords.add(array.optString(i));
		}
		return keywords;
	}
}
