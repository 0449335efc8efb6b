/*
 * Serializable metadata for one video entry, mostly plain fields with setters. It fills the
 * BaseMediaItem contract from its own fields: added time is dateAdded, position is playCount, path
 * is path, and both name and title use the artist field. The flags are Boolean objects, so a flag
 * that was never set stays null rather than false.
 */
package com.lanreza.vmplayer.api.model;

import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;

public class PrivateVideoRecord extends BaseMediaItem {
    private long dateAdded;
    private String path;
    private long size;
    private String folder;
    private String displayName;
    private long lastModified;
    private long sizeOnDisk;
    private String mimeType;
    private String codec;
    private long duration;
    private long frameCount;
    private long trackCount;
    private String album;
    private String genre;
    private long playCount;

    private String artist;

    private String thumbnailPath;
    private String subtitlePath;
    private long bookmark;

    private long lastPlayedPosition;
    private Boolean favorite;
    private Boolean hidden;
    private Boolean encrypted;
    private Boolean synced;
    private Boolean locked;

    private PlayingType track;

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long value) {
        dateAdded = value;
    }

    /**
     * MediaCollection.containsItem compares records by this value, so two records with equal paths
     * are treated as the same video there.
     */
    public String getPath2() {
        return path;
    }

    public void setPath(String value) {
        path = value;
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

    public void setCodec(String value) {
        codec = value;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long value) {
        duration = value;
    }

    public void setFrameCount(long value) {
        frameCount = value;
    }

    public void setTrackCount(long value) {
        trackCount = value;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String value) {
        artist = value;
    }

    public void setAlbum(String value) {
        album = value;
    }

    public void setGenre(String value) {
        genre = value;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long value) {
        playCount = value;
    }

    public void setThumbnailPath(String value) {
        thumbnailPath = value;
    }

    public void setSubtitlePath(String value) {
        subtitlePath = value;
    }

    public void setBookmark(long value) {
        bookmark = value;
    }

    public void setLastPlayedPosition(long value) {
        lastPlayedPosition = value;
    }

    public void setFavorite(Boolean value) {
        favorite = value;
    }

    public void setHidden(Boolean value) {
        hidden = value;
    }

    public void setEncrypted(Boolean value) {
        encrypted = value;
    }

    public void setLocked(Boolean value) {
        locked = value;
    }

    public void setSynced(Boolean value) {
        synced = value;
    }

    public PlayingType getTrack() {
        return track;
    }

    public void setTrack(PlayingType value) {
        track = value;
    }

    @Override
    public long getAddedTime() {
        return getDateAdded();
    }

    @Override
    public void setAddedTime(long value) {
        // Added time and dateAdded are one field, so setAddedTime overwrites whatever setDateAdded
        // stored.
        setDateAdded(value);
    }

    @Override
    public long getPosition() {
        // Position reads the play count, so setPosition and setPlayCount write the same field.
        return getPlayCount();
    }

    @Override
    public void setPosition(long value) {
        setPlayCount(value);
    }

    @Override
    public String getPath() {
        return getPath2();
    }

    @Override
    public String getName() {
        // getName and setTitle both go through the artist field, so setting a title changes what
        // getArtist returns.
        return getArtist();
    }

    @Override
    public void setTitle(String text) {
        setArtist(text);
    }
}
