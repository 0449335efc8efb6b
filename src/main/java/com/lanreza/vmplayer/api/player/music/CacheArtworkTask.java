/*
 * Fills the loader's bitmap cache with album artwork for a list of media items on a background
 * thread, then calls finish on the loader back on the main thread. doInBackground hands off to
 * cacheArtwork, and onPostExecute passes its Boolean to onCacheFinished, which calls finish
 * whatever the value is. The result is false for a null or empty list, or when any exception stops
 * the loop, and bitmaps stored before that exception stay in the cache.
 */
package com.lanreza.vmplayer.api.player.music;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanreza.vmplayer.api.model.BaseMediaItem;
import com.lanreza.vmplayer.api.media.MediaHelper;

import java.util.List;

class CacheArtworkTask extends AsyncTask {

    final AlbumArtLoader cache;
    final List songs;


    CacheArtworkTask(AlbumArtLoader artworkcache, List inputSongs) {
        super();
        cache = artworkcache;
        songs = inputSongs;
    }

    @Override
    protected void onPreExecute() {
    }

    protected Boolean cacheArtwork(Void... params) {

        Boolean boolean1;
        if (songs == null) {
            boolean1 = Boolean.valueOf(false);
        } else {
            int i = songs.size();
            if (i <= 0) {
                boolean1 = Boolean.valueOf(false);
            } else {
                boolean flag = true;
                try {
                    // The raw list is cast one element at a time, so an element that is not a
                    // BaseMediaItem throws here and the whole pass returns false.
                    for (BaseMediaItem divItem : (List<BaseMediaItem>) songs) {
                        long libId = divItem.getAddedTime();

                        if (libId > 0L) {
                            // Cache key is the hash of the item's id.
                            String s = String.valueOf(divItem.getAddedTime());
                            int key = s.hashCode();
                            // For example, a getAddedTime of 1500 gives the string "1500", whose
                            // hash code 1512228 becomes the key "1512228".
                            String s1 = String.valueOf(key);

                            if (cache.cache.get(s1) == null) {
                                Bitmap bitmap = MediaHelper.loadAlbumArt(cache.context, divItem.getAddedTime(),
                                        divItem.getPosition(), false, false);
                                // A null bitmap is not stored, so that item is tried again on a
                                // later run.
                                if (bitmap != null) {
                                    cache.cache.put(s1, bitmap);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    flag = false;
                }
                boolean1 = Boolean.valueOf(flag);
            }
        }
        return boolean1;
    }

    protected void onCacheFinished(Boolean boolean1) {
        cache.finish();
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return cacheArtwork((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onCacheFinished((Boolean) obj);
    }
}
