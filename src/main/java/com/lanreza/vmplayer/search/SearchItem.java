/*
 * Holds one search result as plain strings. One of three constructors fills the item once, and the
 * getters only read it afterwards; there are no setters, so an item never changes after it is
 * built. Counts, dates and durations are kept as the text received, and nothing here parses them.
 */
package com.lanreza.vmplayer.search;

/**
 * One YouTube search result: a video, a channel or a playlist, as SearchJsonParser reads it.
 * Fields a kind does not carry stay null.
 */
public class SearchItem {
	private String id;
	private String url;
	private String publishedAt;
	private String title;
	private String thumbnail;
	/**
	 * Set by the video and channel constructors, so only a playlist leaves it null.
	 */
	private String viewCount;
	private String duration;
	private String subscriberCount;
	private String videoCount;

	/** A video. */
	public SearchItem(String id, String url, String publishedAt, String title,
			String thumbnail, String viewCount, String duration) {
		// Only this seven-argument constructor sets url, so getUrl is null for channels and
		// playlists.
		this.id = id;
		this.url = url;
		this.publishedAt = publishedAt;
		this.title = title;
		this.thumbnail = thumbnail;
		this.viewCount = viewCount;
		this.duration = duration;
	}

	/** A channel. */
	public SearchItem(String id, String publishedAt, String title,
			String thumbnail, String viewCount, String subscriberCount) {
		// Every parameter is a String, so the overload is picked by argument count alone: six
		// arguments make a channel, and swapping the last two would compile and store the
		// subscriber count as viewCount.
		this.id = id;
		this.publishedAt = publishedAt;
		this.title = title;
		this.thumbnail = thumbnail;
		this.viewCount = viewCount;
		this.subscriberCount = subscriberCount;
	}

	/** A playlist. */
	public SearchItem(String id, String publishedAt, String title,
			String thumbnail, String videoCount) {
		// With five arguments the last value becomes videoCount, and viewCount stays null.
		this.id = id;
		this.publishedAt = publishedAt;
		this.title = title;
		this.thumbnail = thumbnail;
		this.videoCount = videoCount;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getViewCount() {
		return viewCount;
	}

	public String getDuration() {
		return duration;
	}

	public String getSubscriberCount() {
		return subscriberCount;
	}

	public String getVideoCount() {
		return videoCount;
	}
}
