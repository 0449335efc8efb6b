/*
 * Filters file events for the private video store: it accepts only paths the store already lists
 * and ignores newly indexed paths. On any unindex it prunes every store entry whose file is gone,
 * not just the path given.
 */
package com.lanreza.vmplayer.api.cache.privatevideo;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.MediaScanner;
import com.lanreza.vmplayer.api.model.MediaFile;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class PrivateVideoFileCache extends MediaScanner {
    PrivateVideoFileCache(ComponentHost _host) {
        super(_host);
    }

    @Override
    protected boolean accepts(String filePath) {
        return containsPath(filePath);
    }

    @Override
    public void indexPath(String path) {
    }

    @Override
    public void unindexPath(String path) {
        ((PrivateVideoStore) host.getService()).removeMissingFiles();
    }

    /**
     * Scans the store's items in order, rebuilding each full path as folder plus File.separator
     * plus file name. For folder "/v" and name "a.mp4" the candidate is "/v/a.mp4" where the
     * separator is "/". An exception during the scan is printed and the answer is false.
     */
    private boolean containsPath(String filePath) {
        boolean find = false;

        List items = ((PrivateVideoStore) host.getService()).getItems();
        if (items != null) {
            try {
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    MediaFile value = (MediaFile) iterator.next();
                    if ((value.getFolder() + File.separator + value.getFileName()).equals(filePath)) {
                        find = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return find;
    }
}
