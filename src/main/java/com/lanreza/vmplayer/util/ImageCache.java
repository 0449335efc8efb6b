/*
 * Two-tier bitmap cache keyed by string, shared by all instances through static fields. The first
 * tier is a byte-bounded BitmapLruCache. The second is an LruMap of SoftReferences capped at 15
 * entries, and a hit there is promoted back into the first tier. The first constructor call
 * creates both tiers, so an instance must exist before get or put is used.
 */
package com.lanreza.vmplayer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class ImageCache {
    private static android.support.v4.util.LruCache lruCache;
    private static LinkedHashMap softCache;

    public ImageCache(Context context) {
        if (lruCache == null) {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            int memClass = am.getMemoryClass();
            memClass = 1024 * 1024 * memClass;
            // A quarter of the app's memory class in bytes: a memory class of 64 gives 67,108,864
            // / 4 = 16,777,216 bytes.
            int maxSize = memClass / 4;
            lruCache = new BitmapLruCache(this, maxSize);
        }
        if (softCache == null) {
            softCache = new LruMap(this, 15, 0.75f, true);
        }
    }

    public Bitmap get(String key) {
        Bitmap bitmap = null;
        synchronized (lruCache) {
            bitmap = (Bitmap) lruCache.get(key);
            if (bitmap != null) {
                // Removing the hit and putting it back marks it as the most recently used entry.
                lruCache.remove(key);
                lruCache.put(key, bitmap);
                return bitmap;
            }
        }
        synchronized (softCache) {
            SoftReference<Bitmap> ref = (SoftReference<Bitmap>) softCache
                    .get(key);
            if (ref != null) {
                bitmap = ref.get();
                if (bitmap != null) {
                    lruCache.put(key, bitmap);
                    softCache.remove(key);
                    return bitmap;
                }
                // The bitmap behind this reference has been reclaimed, so the stale entry is
                // dropped and the lookup misses.
                softCache.remove(key);
            }
        }
        return null;
    }

    public void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (lruCache) {
                lruCache.put(key, bitmap);
            }
        }
    }

    /**
     * Only the soft tier is emptied; bitmaps in the LRU tier stay.
     */
    public void clear() {
        softCache.clear();
    }
}
