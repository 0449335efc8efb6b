/*
 * Turns search response JSON into a SearchGroup for videos, channels or playlists. All three
 * methods expect an object with status "1" and a data object. They reuse SearchGroup's fields:
 * categoryId holds data.total and title holds data.next_token, the next page's token. Each row of
 * data.rows becomes a SearchItem built with the constructor for its kind. The methods return null
 * for null or empty input or any other status, and a group with no entries when rows is absent.
 */
package com.lanreza.vmplayer.search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchJsonParser {

	/**
	 * Video rows also keep url, which VideoClickListener opens, and duration.
	 */
	public static SearchGroup parseVideos(String json) throws JSONException {
		SearchGroup group = null;
		if(json != null && !json.equals("")) {
			JSONObject root = new JSONObject(json);
			// Status is read as text, so a numeric 1 also matches because optString converts it.
			if("1".equals(root.optString("status"))) {
				// Callers catch any exception thrown here, including one from reading fields of an
				// absent data object, and treat it as no result.
				JSONObject data = root.optJSONObject("data");
				group = new SearchGroup();
				// optInt gives 0 for a missing total, and the scroll listeners treat 0 as unknown
				// and keep the footer.
				group.setCategoryId(data.optInt("total"));
				// optString gives an empty string for a missing next_token, and the load methods
				// then send no page_token.
				group.setTitle(data.optString("next_token"));
				JSONArray videos = data.optJSONArray("rows");
				if(videos != null) {
					List<SearchItem> items = new ArrayList<SearchItem>();
					int count = videos.length();
					for(int i = 0; i < count; i++) {
						// Each field read below becomes an empty string when absent.
						JSONObject one = videos.optJSONObject(i);
						String id = one.optString("id");
						String url = one.optString("url");
						String publishedAt = one.optString("publishedAt");
						String title = one.optString("title");
						String thumbnail = one.optString("image");
						String viewCount = one.optString("viewCount");
						String duration = one.optString("duration");
						items.add(new SearchItem(id, url, publishedAt, title, 
								thumbnail, viewCount, duration));
					}
					group.setEntries(items);
				}
			}
		}
		return group;
	}
	
	/**
	 * Channel rows carry subscriberCount in place of url and duration.
	 */
	public static SearchGroup parseChannels(String json) throws JSONException {
		SearchGroup group = null;
		if(json != null && !json.equals("")) {
			JSONObject root = new JSONObject(json);
			if("1".equals(root.optString("status"))) {
				JSONObject data = root.optJSONObject("data");
				group = new SearchGroup();
				group.setCategoryId(data.optInt("total"));
				group.setTitle(data.optString("next_token"));
				JSONArray channels = data.optJSONArray("rows");
				if(channels != null) {
					List<SearchItem> items = new ArrayList<SearchItem>();
					int count = channels.length();
					for(int i = 0; i < count; i++) {
						JSONObject one = channels.optJSONObject(i);
						String id = one.optString("id");
						String publishedAt = one.optString("publishedAt");
						String title = one.optString("title");
						String thumbnail = one.optString("image");
						String viewCount = one.optString("viewCount");
						String subscriberCount = one.optString("subscriberCount");
						items.add(new SearchItem(id, publishedAt, title, 
								thumbnail, viewCount, subscriberCount));
					}
					group.setEntries(items);
				}
			}
		}
		return group;
	}
	
	/**
	 * Playlist rows pass itemCount as the count of videos in the playlist.
	 */
	public static SearchGroup parsePlaylists(String json) throws JSONException {
		SearchGroup group = null;
		if(json != null && !json.equals("")) {
			JSONObject root = new JSONObject(json);
			if("1".equals(root.optString("status"))) {
				JSONObject data = root.optJSONObject("data");
				group = new SearchGroup();
				group.setCategoryId(data.optInt("total"));
				group.setTitle(data.optString("next_token"));
				JSONArray channels = data.optJSONArray("rows");
				if(channels != null) {
					List<SearchItem> items = new ArrayList<SearchItem>();
					int count = channels.length();
					for(int i = 0; i < count; i++) {
						JSONObject one = channels.optJSONObject(i);
						String id = one.optString("id");
						String publishedAt = one.optString("publishedAt");
						String title = one.optString("title");
						String thumbnail = one.optString("image");
						String videoCount = one.optString("itemCount");
						items.add(new SearchItem(id, publishedAt, title, 
								thumbnail, videoCount));
					}
					group.setEntries(items);
				}
			}
		}
		return group;
	}
}
