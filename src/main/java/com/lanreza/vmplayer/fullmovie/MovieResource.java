package com.lanreza.vmplayer.fullmovie;

import java.io.Serializable;
import java.util.List;

/**
 * One source of a movie (a full movie or a trailer) with its files. Counts are kept as text, as
 * the server sends them, since they go straight into TextViews.
 */
public class MovieResource implements Serializable {
	private String id;
	private String name;
	private String domain;
	private String url;
	private String views;
	private String likeCount;
	private String dislikeCount;
	private String flag;
	private List files;

	public MovieResource(String resourceId, String title, String domain, String pageUrl,
			String downloadNum, String likeNum, String dislikeNum, String isHighQuality, List files) {
		this.id = resourceId;
		this.name = title;
		this.domain = domain;
		this.url = pageUrl;
		this.views = downloadNum;
		this.likeCount = likeNum;
		this.dislikeCount = dislikeNum;
		this.flag = isHighQuality;
		this.files = files;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The resource's page, opened in the browser or handed to the download parser. */
	public String getUrl() {
		return url;
	}

	public String getViews() {
		return views;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public String getDislikeCount() {
		return dislikeCount;
	}

	/** "1" marks a high-quality resource. */
	public String getFlag() {
		return flag;
	}

	/** MovieFile entries, never null. */
	public List getFiles() {
		return files;
	}
}
