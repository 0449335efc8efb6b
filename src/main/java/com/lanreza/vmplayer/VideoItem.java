/*
 * String map describing one video, with keys prefixed "#" for page fields and "@" for stream
 * fields, plus derived keys "h" and "n". It is parcelled as a single JSON string: writeToParcel
 * writes toJson, and the Parcel constructor reads it back through loadJson. toJsonFiltered exports
 * all keys, or only those with a given prefix with that prefix removed. setHashKey and setFileName
 * compute an identity key and a file name from the stored fields and store them in the map.
 */
package com.lanreza.vmplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanreza.vmplayer.util.FormatUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem extends HashMap<String, String> implements Parcelable {

    public static final String[] hashKeys = new String[] { "#picture_default",
            "#picture_big", "#duration", "#id", "#title", "#url"};

    public static final String[] atKeys = new String[] { "@format", "@f_id",
            "@quality", "@cookie", "@f_id", "@width", "@height", "@title",
            "@length", "@url", "@ext" };

    public int retries = 0;

    public int timeout = 120;

    public long getLong(String key, long def) {
        String value = this.get(key);
        return FormatUtils.parseLong(value, def);
    }

    public int getIndex() {
        // Get item "@index"
        return (int) getLong("@index", -1);
    }

    @Override
    public String toString() {
        return toJson();
    }

    public VideoItem() {

    }

    public VideoItem(Parcel in) {
        loadJson(in.readString());
    }

    public void loadJson(String json) {
        // Initiate from JSON object
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                Iterator<String> keys = jo.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    // getString turns non-string JSON values into their string form, and keys
                    // already in the map are overwritten. A JSONException partway through leaves
                    // the keys read so far in place.
                    this.put(key, jo.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String toJson() {
        // Convert map to JSON str.
        return toJsonFiltered(null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }

    public String getDisplayTitle() {
        String title = get("#title");
        String sub = get("@ext");
        // "@ext" wins whenever it is present, even when empty; "#title" is used only if "@ext" is
        // absent.
        return (sub == null) ? title : sub;
    }

    public String getRedirectUrl() {
        // Get (redirected) URL, item("url302")
        // Return item("@url") if not exist
        String url = get("url302");
        return (url == null) ? get("@url") : url;
    }

    public String toJsonFiltered(String prefix) {
        // Export only fields with the specified prefix
        // If prefix is null, export all fields
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, String> entry : entrySet()) {
            try {
                if (prefix != null) {
                    String key = entry.getKey();
                    // For example, with prefix "#" the key "#title" is exported as "title", and
                    // "@url" is skipped.
                    if (key.startsWith(prefix)) {
                        obj.put(key.substring(prefix.length()),
                                entry.getValue());
                    }
                } else {
                    obj.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    public String toJsonHashFields() {
        // Create JSON str. with fields starting with '#' only
        return toJsonFiltered("#");
    }

    public String toJsonAtFields() {
        // Create JSON str. with fields starting with '@' only
        return toJsonFiltered("@");
    }

    public String getPageUrl() {
        // Get page URL
        String url = get("pageUrl");
        return (url == null) ? get("#url") : url;
    }

    public void setHashKey(String alias) {
        // Hash by id and format, or by play URL if either is missing
        String format = get("@f_id"), id = get("#id");
        if (format == null || format.length() == 0 || id == null
                || id.length() == 0) {
            // This falls back to "u" plus the hash code of the redirect URL (url302, else @url).
            // Otherwise, id "42", format "hd" and alias "x" give "42.hd.x".
            put("h", "u" + String.valueOf(getRedirectUrl().hashCode()));
        } else {
            put("h", id + "." + format + "." + alias);
        }
    }

    public void setFileName()
    {
        String title = get("#title"),
        		sub = get("@ext");
        String format = get("@format");
        if (format == null) {
            format = "mp4";
        } else {
            // The trimmed format is mapped to a file extension by FormatUtils.toExtension; when
            // absent it defaults to mp4.
            format = FormatUtils.toExtension(format.trim());
        }

        // Clip title/sub if too long
        if (title != null) {
            title = title.trim();
            // Title and sub are trimmed and then cut to at most 80 characters.
            if (title.length() > 80)
                title = title.substring(0, 80);
        }
        if (sub != null) {
            sub = sub.trim();
            if (sub.length() > 80)
                sub = sub.substring(0, 80);
        }

        // Give high priority to sub
        if (sub != null && sub.length() > 0) {
            put("n", sub + "." + format);
        } else {
            put("n", title + "." + format);
        }
    }

}
