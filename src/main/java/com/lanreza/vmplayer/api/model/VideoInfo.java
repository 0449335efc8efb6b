/*
 * Serializable metadata for one scanned video, mostly plain fields with setters. It fills the
 * BaseMediaItem contract from its own fields: added time is dateAdded, path is path, and both name
 * and title use the fileName field, while position is not stored at all. VideoScanCache keys
 * entries by getPath3, and PrivateVideoStore.importVideo reads the path, duration, size and
 * dateAdded from it.
 */
package com.lanreza.vmplayer.api.model;

import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;

public class VideoInfo extends BaseMediaItem {
    private long dateAdded;
    private String path;
    private long size;
    private String folder;
    private String displayName;
    private long lastModified;
    private long sizeOnDisk;
    private String mimeType;
    private long duration;
    private String fileName;
    private String album;
    private String genre;
    private String artist;
    private int trackNumber;
    private String thumbnailPath;
    private String subtitlePath;
    private String lyricsPath;
    private double latitude;
    private double longitude;
    private int width;
    private int height;
    private String colorSpace;
    private String encoder;
    private int bitrate;

    private PlayingType track;

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long value) {
        dateAdded = value;
    }

    /**
     * getPath3 and getPath return the same field, so the scan cache key and the BaseMediaItem path
     * always agree.
     */
    public String getPath3() {
        return path;
    }

    public void setPath(String value) {
        path = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        size = value;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String value) {
        folder = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        displayName = value;
    }

    public void setLastModified(long value) {
        lastModified = value;
    }

    public void setSizeOnDisk(long value) {
        sizeOnDisk = value;
    }

    public void setMimeType(String value) {
        mimeType = value;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long value) {
        duration = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        fileName = value;
    }

    public void setAlbum(String value) {
        album = value;
    }

    public void setGenre(String value) {
        genre = value;
    }

    public void setArtist(String value) {
        artist = value;
    }

    public void setTrackNumber(int value) {
        trackNumber = value;
    }

    public void setThumbnailPath(String value) {
        thumbnailPath = value;
    }

    public void setSubtitlePath(String value) {
        subtitlePath = value;
    }

    public void setLyricsPath(String value) {
        lyricsPath = value;
    }

    public void setLatitude(double value) {
        latitude = value;
    }

    public void setLongitude(double value) {
        longitude = value;
    }

    public void setWidth(int value) {
        width = value;
    }

    public void setHeight(int value) {
        height = value;
    }

    public void setColorSpace(String value) {
        colorSpace = value;
    }

    public void setEncoder(String value) {
        encoder = value;
    }

    public void setBitrate(int value) {
        bitrate = value;
    }

    public void setTrack(PlayingType value) {
        track = value;
    }

    /**
     * Added time and dateAdded are one field, so setAddedTime overwrites whatever setDateAdded
     * stored.
     */
    @Override
    public long getAddedTime() {
        return getDateAdded();
    }

    @Override
    public void setAddedTime(long value) {
        setDateAdded(value);
    }

    /**
     * Always 0, and setPosition discards its value, so a VideoInfo keeps no playback position.
     */
    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public void setPosition(long value) {
    }

    @Override
    public String getPath() {
        return getPath3();
    }

    /**
     * getName returns the fileName field and setTitle writes it, so a title set here replaces what
     * getFileName returns; displayName is not touched by either.
     */
    @Override
    public String getName() {
        return getFileName();
    }

    @Override
    public void setTitle(String text) {
        setFileName(text);
    }
}
