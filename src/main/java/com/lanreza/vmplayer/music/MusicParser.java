/*
 * Parses three server replies that share one envelope: a JSON object whose "status", read as text,
 * must be "1", and whose "data" string AesUtil decrypts into a second JSON document. Any other
 * status gives null rather than an exception, while malformed outer or decrypted JSON throws
 * JSONException to the caller. parseAlbum reads one album with its tracks, parseSongs reads a list
 * of tracks from "rows", and parseAlbums reads a list of albums from "rows". Fields read with
 * optString become "" when absent, so objects are still built from sparse rows.
 */
package com.lanreza.vmplayer.music;

import com.lanreza.vmplayer.util.AesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicParser {

    /**
     * Returns null for a status other than "1". Otherwise it returns an Album whose songs list is
     * null when "songs" is missing, and whose songNum is counted here rather than read from the
     * reply.
     */
    public static Album parseAlbum(String reponse) throws JSONException {
        Album result = null;
        JSONObject object = new JSONObject(reponse);
        String status = object.optString("status");
        if("1".equals(status)){
            result = new Album();
            String data = object.optString("data");
            data = AesUtil.decrypt(data);
            JSONObject objArray = new JSONObject(data);
            String albumId = objArray.optString("album_id");
            String title = objArray.optString("title");
            String duration = objArray.optString("duration");
            String year = objArray.optString("year");
            String actors = objArray.optString("actors");
            String thumbnail = objArray.optString("thumbnail");
            // The detail reply names the language "lang", while the list rows read by parseAlbums
            // use "language".
            String lang = objArray.optString("lang");
            result.setAlbumId(albumId);
            result.setTitle(title);
            result.setDuration(duration);
            result.setYear(year);
            result.setActors(actors);
            result.setThumbnail(thumbnail);
            result.setLanguage(lang);

            JSONArray songsArray = objArray.optJSONArray("songs");
            List songs = null;
            if(null != songsArray){
                JSONObject object2 = null;
                songs = new ArrayList();
                Song item = null;
                for(int i=0;i<songsArray.length();i++){
                    object2 = songsArray.optJSONObject(i);
                    String id = object2.optString("song_id");
                    String name = object2.optString("title");
                    String d = object2.optString("duration");
                    String u = object2.optString("url");
                    item = new Song(id, name, d, u);
                    songs.add(item);
                }
            }
            // Example: a songs array of three entries gives songNum "3", and a missing or empty
            // array gives "0".
            if(null != songs && !songs.isEmpty()) {
                result.setSongNum(String.valueOf(songs.size()));
            }else{
                result.setSongNum(String.valueOf(0));
            }

            result.setSongs(songs);
        }
        return result;
    }

    /**
     * Returns null for a status other than "1" or a missing "rows" array, but an empty list when
     * "rows" is empty, so callers must tell those cases apart.
     */
    public static List parseSongs(String reponse) throws JSONException {
        JSONObject object = new JSONObject(reponse);
        List result = null;
        String status = object.optString("status");
        if("1".equals(status)){
            String data = object.optString("data");
            data = AesUtil.decrypt(data);
            JSONObject dataObject = new JSONObject(data);
            JSONArray rows = dataObject.optJSONArray("rows");
            if(null != rows){
                JSONObject objArray = null;
                result = new ArrayList();
                Song item = null;
                for(int i=0;i<rows.length();i++){
                    objArray = rows.optJSONObject(i);
                    String songId = objArray.optString("song_id");
                    String albumId = objArray.optString("album_id");
                    String songName = objArray.optString("song_name");
                    String albumName = objArray.optString("album_name");
                    String thumbnail = objArray.optString("thumbnail");
                    String songNum = objArray.optString("song_num");
                    String duration = objArray.optString("duration");
                    String url = objArray.optString("url");

                    // Uses the eight-argument Song form, which also receives the album id, album
                    // name, thumbnail and track count of each row.
                    item = new Song(songId, albumId, songName, albumName, thumbnail, songNum, duration, url);
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Follows the same envelope and null rules as parseSongs. Each row becomes an Album without
     * actors or songs, with its title taken from "album_name" and its duration from
     * "total_duration".
     */
    public static List parseAlbums(String reponse) throws JSONException {
        JSONObject object = new JSONObject(reponse);
        List result = null;
        String status = object.optString("status");
        if("1".equals(status)){
            String data = object.optString("data");
            data = AesUtil.decrypt(data);
            JSONObject dataObject = new JSONObject(data);
            JSONArray rows = dataObject.optJSONArray("rows");
            if(null != rows){
                JSONObject objArray = null;
                result = new ArrayList();
                Album item = null;
                for(int i=0;i<rows.length();i++){
                    objArray = rows.optJSONObject(i);
                    String albumId = objArray.optString("album_id");
                    String albumName = objArray.optString("album_name");
                    String thumbnail = objArray.optString("thumbnail");
                    String language = objArray.optString("language");
                    String pageUrl = objArray.optString("page_url");
                    String year = objArray.optString("year");
                    String songNum = objArray.optString("song_num");
                    String duration = objArray.optString("total_duration");
                    item = new Album(albumId, albumName, thumbnail, language, pageUrl, year, songNum, duration);
                    result.add(item);
                }
            }
        }
        return result;
    }
}
