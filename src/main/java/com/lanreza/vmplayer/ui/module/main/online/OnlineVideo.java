/*
 * Holds one hot-list row, set once by the constructor and only read afterwards. An empty videoId
 * marks a link row, opened by url; otherwise categoryId groups the row and categoryName labels its
 * grid.
 */
package com.lanreza.vmplayer.ui.module.main.online;

/**
 * One online row: a video-site video (videoId), or a link to a web page (url, no videoId).
 */
public class OnlineVideo {
	/**
	 * Filled with optString, so a missing video_id is "" rather than null.
	 */
	private String videoId;
	private String name;
	private String imageUrl;
	private String views;
	/**
	 * optInt gives 0 when category_id is missing, and that 0 then acts as a grouping key.
	 */
	private int categoryId;
	private String categoryName;
	private String url;

	public OnlineVideo(String videoId, String name, String imageUrl, String views, int categoryId,
			String categoryName, String url) {
		this.videoId = videoId;
		this.name = name;
		this.imageUrl = imageUrl;
		this.views = views;
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.url = url;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getViews() {
		return views;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getUrl() {
		return url;
	}
}
