/*
 * Holds one album's metadata and, when known, its tracks. MusicParser fills it in two ways: the
 * empty constructor plus setters for a detail reply, and the eight-argument constructor for each
 * row of an album list. Every value, including year, track count and duration, is kept as the text
 * the server sent.
 */
package com.lanreza.vmplayer.music;

import java.io.Serializable;
import java.util.List;

public class Album implements Serializable {
    private String albumId;
    private String title;
    private String thumbnail;
    private String language;
    private String pageUrl;
    private String year;
    private String songNum;
    private String duration;
    private String actors;
    /**
     * Raw list whose elements its readers cast to Song. It stays null when a reply has no songs
     * array.
     */
    private List songs; // Song
    private boolean valid;

    public Album(){

    }

    /**
     * Leaves actors and songs null, because album list rows do not carry them.
     */
    public Album(String albumId, String title, String thumbnail, String language, String pageUrl, String year, String songNum, String duration) {
        this.albumId = albumId;
        this.title = title;
        this.thumbnail = thumbnail;
        this.language = language;
        this.pageUrl = pageUrl;
        this.year = year;
        this.songNum = songNum;
        this.duration = duration;
        this.valid = false;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSongNum() {
        return songNum;
    }

    public void setSongNum(String songNum) {
        this.songNum = songNum;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public List getSongs() {
        return songs;
    }

    public void setSongs(List songs) {
        this.songs = songs;
    }
}
