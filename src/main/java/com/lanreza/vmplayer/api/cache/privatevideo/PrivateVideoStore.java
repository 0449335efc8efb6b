/*
 * Holds the list of encrypted private videos as a ResultList persisted to "PrivateVideoList.db",
 * with the ListCache items pointing at that list's items. setList, called by LoadListTask, adopts
 * a loaded list, prunes entries whose files are gone, saves and notifies the dispatcher's
 * listeners. importVideo and exportVideo encrypt or decrypt one file through PrivateVideoCrypto,
 * update the list, save it, and log each failing step to Analytics. Both return false until a list
 * has been set.
 */
package com.lanreza.vmplayer.api.cache.privatevideo;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.ListCache;
import com.lanreza.vmplayer.api.media.ObjectStore;
import com.lanreza.vmplayer.api.media.PrivateVideoCrypto;
import com.lanreza.vmplayer.api.model.MediaFile;
import com.lanreza.vmplayer.api.model.ResultList;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.api.player.video.ThumbnailLoader;
import com.lanreza.vmplayer.util.Analytics;

import java.io.File;
import java.util.List;

/**
 * After setList, this cache's items and list's items are the same List object, so pruning or
 * adding through the cache changes what save stores.
 */
public class PrivateVideoStore extends ListCache {
    protected ResultList list;

    protected PrivateVideoStore(ComponentHost _manager) {
        super(_manager);
    }

    public ResultList getList() {
        return list;
    }

    public void setList(ResultList value) {
        list = value;

        if (list != null) {
            setItems(list.getItems());
        } else {
            // With no list, items keep their previous value and nothing is saved, but listeners
            // are still told to refresh.
            host.getDispatcher().notifyListeners();
        }
    }

    @Override
    public void setItems(List items) {
        this.items = items;

        // Pruning runs before the save, so entries whose files no longer exist are dropped before
        // the list is written back.
        removeMissingFiles();
        save();
        host.getDispatcher().notifyListeners();
    }

    @Override
    public boolean save() {
        // Writes the whole ResultList rather than the cache's items, so items are persisted only
        // while they are the same List as list's items.
        return ObjectStore.saveObject(host.getContext(), "PrivateVideoList.db", list);
    }

    public boolean importVideo(VideoInfo info, String password) {
        boolean success = false;

        // A null list means LoadListTask has not delivered yet, so the import is refused with
        // false.
        if ((list != null) && (password != null) && (info != null)) {
            try {
                MediaFile media = new MediaFile(info.getPath3());
                media.setFileLength(info.getDuration());
                media.setLastPosition(info.getSize());

                // A positive getDateAdded is passed to the thumbnail loader as an id; otherwise
                // the thumbnail is looked up by path. Either way the bytes go into the MediaFile
                // footer.
                if (info.getDateAdded() > 0) {
                    media.setFooter(ThumbnailLoader.getInstance(host.getContext()).getThumbnailBytesById(info.getDateAdded()));
                } else {
                    media.setFooter(ThumbnailLoader.getInstance(host.getContext()).getThumbnailBytesByPath(info.getPath3()));
                }

                boolean encrypted = PrivateVideoCrypto.encryptPrivateVideo(media, password);
                if (encrypted) {
                    // If the cache had no list before addItem, the list getItems returns
                    // afterwards is also given to the ResultList, so save, which writes list,
                    // includes the new entry.
                    boolean initList = (getItems() == null);

                    boolean added = addItem(media);
                    if (added) {
                        if (initList) {
                            list.setItems(getItems());
                        }

                        boolean result = save();
                        if (result) {
                            host.getDispatcher().notifyListeners();

                            success = true;
                        } else {
                            Analytics.getInstance().log("execute", "result", "mine_private_video_import_error", "msg", "serializeData_error");
                        }
                    } else {
                        Analytics.getInstance().log("execute", "result", "mine_private_video_import_error", "msg", "addData_error");
                    }
                } else {
                    Analytics.getInstance().log("execute", "result", "mine_private_video_import_error", "msg", "encrypt_error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.getInstance().log("execute", "result", "mine_private_video_import_exception", "msg", e.getMessage());
            }
        }

        return success;
    }

    public boolean exportVideo(MediaFile media, String password) {
        boolean success = false;

        if ((list != null) && (media != null) && (password != null)) {
            try {
                // Decryption comes first; only when it succeeds is the entry removed and the list
                // saved.
                boolean decrypted = PrivateVideoCrypto.decryptPrivateVideo(media, password);
                if (decrypted) {
                    removeItem(media);

                    boolean result = save();
                    if (result) {
                        host.getDispatcher().notifyListeners();

                        success = true;
                    } else {
                        Analytics.getInstance().log("execute", "result", "mine_private_video_export_error", "msg", "serializeData_error");
                    }
                } else {
                    Analytics.getInstance().log("execute", "result", "mine_private_video_export_error", "msg", "decrypt_error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.getInstance().log("execute", "result", "mine_private_video_export_exception", "msg", e.getMessage());
            }
        }

        return success;
    }

    /**
     * Walks the items by index and removes each entry whose folder plus separator plus file name
     * no longer exists. After a removal, step goes back by one so the entry that shifted into that
     * index is still checked. For A, B, C with B missing, step 1 removes B, returns to 0, and then
     * step 1 checks C. It then saves through the host's service and notifies listeners even if
     * nothing was removed. An exception stops the walk and skips the save.
     */
    public void removeMissingFiles() {
        try {
            List items = getItems();
            if (items != null) {
                for (int step = 0; step < items.size(); step++) {
                    String fullPathName = ((MediaFile) items.get(step)).getFolder() + File.separator + ((MediaFile) items.get(step)).getFileName();
                    File file = new File(fullPathName);
                    if (!file.exists()) {
                        synchronized (this) {
                            items.remove(step);
                            step--;
                        }
                    }
                }
                host.getService().save();

                host.getDispatcher().notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
