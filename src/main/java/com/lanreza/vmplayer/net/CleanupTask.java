/*
 * Runs FileCache.clearExpired off the calling thread. FileCache starts one such task when it is
 * created.
 */
package com.lanreza.vmplayer.net;

class CleanupTask implements Runnable {
    final FileCache cache;

    CleanupTask(FileCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.clearExpired();
    }
}
