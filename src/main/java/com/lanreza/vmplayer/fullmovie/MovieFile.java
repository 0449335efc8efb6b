package com.lanreza.vmplayer.fullmovie;

import java.io.Serializable;

/**
 * One video file of a MovieResource.
 */
public class MovieFile implements Serializable {
	private String videoFileId;
	private String partId;
	private String name;
	private String width;
	private String height;
	private String size;
	private String time;
	private String bitrate;
	private String imageUrl;
	private String supportFlag;

	public MovieFile(String videoFileId, String partId, String filename, String width,
			String height, String filesize, String duration, String bitrate, String thumbnail,
			String supportBxbb) {
		this.videoFileId = videoFileId;
		this.partId = partId;
		this.name = filename;
		this.width = width;
		this.height = height;
		this.size = filesize;
		this.time = duration;
		this.bitrate = bitrate;
		this.imageUrl = thumbnail;
		this.supportFlag = supportBxbb;
	}

	public String getName() {
		return name;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	/** The file name's extension, e.g. "mp4" for "part1.mp4"; empty when it has none. */
	public String getFormat() {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public String getSize() {
		return size;
	}

	public String getTime() {
		return time;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** "0" when the file cannot be played in TV HD. */
	public String getSupportFlag() {
		return supportFlag;
	}
}
