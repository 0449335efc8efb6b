/*
 * LruCache that weighs each entry by the bytes of its bitmap's pixel data, so the maxSize passed
 * in by ImageCache is a byte budget rather than an entry count.
 */
package com.lanreza.vmplayer.util;

import android.graphics.Bitmap;

class BitmapLruCache extends android.support.v4.util.LruCache {

    BitmapLruCache(ImageCache cache, int maxSize) {
        super(maxSize);
        this.cache = cache;
    }

    @Override
    protected int sizeOf(Object key, Object val) {
        return getBitmapSize((String) key, (Bitmap) val);
    }

    /**
     * Row bytes times height: a 100x100 ARGB_8888 bitmap weighs 400 * 100 = 40,000 bytes, and a
     * null bitmap weighs 0.
     */
    protected int getBitmapSize(String key, Bitmap bitmap) {
    	int bitmapSize = 0;
        if (bitmap != null) {
        	bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return bitmapSize;
    }

    final ImageCache cache;
}
