package com.lanreza.vmplayer.ui.module.main.online;

import com.lanreza.vmplayer.util.AesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a url_hot_list reply: status "1" and an AES-encrypted "data" holding the total row count
 * and one page of rows.
 */
public class VideoListParser {

	/**
	 * Returns null for an empty reply or a status other than "1"; a malformed reply throws.
	 */
	public static VideoPage parsePage(String json) throws Exception {
		if (json == null || json.equals("")) {
			return null;
		}
		JSONObject root = new JSONObject(json);
		if (!"1".equals(root.optString("status"))) {
			return null;
		}
		JSONObject data = new JSONObject(AesUtil.decrypt(root.getString("data")));
		VideoPage page = new VideoPage();
		page.setTotal(data.optInt("total"));
		List items = new ArrayList();
		JSONArray rows = data.optJSONArray("rows");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			items.add(new OnlineVideo(row.optString("video_id"), row.optString("name"), row.optString("image"),
					row.optString("views"), row.optInt("category_id"), row.optString("category_name"),
					row.optString("url")));
		}
		page.setItems(items);
		return page;
	}
}
