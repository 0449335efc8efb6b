/*
 * LinkedHashMap kept in access order when isLru is true. It drops its least recently accessed
 * entry as soon as a put makes it hold 16. The capacity argument only sizes the table, and the
 * limit is always 15.
 */
package com.lanreza.vmplayer.util;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
class LruMap extends LinkedHashMap {
    LruMap(ImageCache cache, int capacity, float loadFactor, boolean isLru) {
        super(capacity, loadFactor, isLru);
        this.cache = cache;
    }

    @Override
    protected boolean removeEldestEntry(
            Map.Entry eldest) {
        return size() > 15;
    }

    final ImageCache cache;
}
