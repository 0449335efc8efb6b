/*
 * Serializable value object for an online song with two constructors. The four-argument one fills
 * only the id, name, duration and url, leaving albumId, album, thumbnail and songCount null. The
 * eight-argument one chains to it and then adds the album fields.
 */
package com.lanreza.vmplayer.music;

import java.io.Serializable;

/**
 * One online song: an album track (MusicParser.parseAlbum) or a song search row
 * (MusicParser.parseSongs), which also carries its album and that album's song count.
 */
public class Song implements Serializable {
    private String songId;
    private String albumId;
    private String name;
    private String album;
    private String thumbnail;
    /**
     * Kept as a String, like every other field here, so no number parsing happens in this class.
     */
    private String songCount;
    private String duration;
    private String url;

    public Song(String songId, String name, String duration, String url) {
        this.songId = songId;
        this.name = name;
        this.duration = duration;
        this.url = url;
    }

    public Song(String songId, String albumId, String name, String album, String thumbnail,
                String songCount, String duration, String url) {
        // Chaining keeps the four shared fields assigned in one place, so both constructors set
        // them the same way.
        this(songId, name, duration, url);
        this.albumId = albumId;
        this.album = album;
        this.thumbnail = thumbnail;
        this.songCount = songCount;
    }

    public String getSongId() {
        return songId;
    }

    public String getName() {
        return name;
    }

    public String getAlbum() {
        return album;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSongCount() {
        return songCount;
    }

    public String getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
