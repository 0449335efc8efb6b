/*
 * Named, serializable collection of PrivateVideoRecord entries, stamped with its creation time in
 * milliseconds. The backing ArrayList is created on the first addItem, so until then items is null
 * and size is 0. Adds and removes lock on the collection, while getItem and containsItem read
 * without locking.
 */
package com.lanreza.vmplayer.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaCollection implements Serializable {
    private String name;
    private List items;
    private long createdAt;

    public MediaCollection() {
        name = null;
        items = null;
        createdAt = System.currentTimeMillis();
    }

    public MediaCollection(String _listName) {
        name = _listName;
        items = null;
        createdAt = System.currentTimeMillis();
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public List getItems() {
        return items;
    }

    /**
     * Returns null instead of throwing when the list is null or the index falls outside 0 to size
     * minus 1, for example index 3 of a three-item collection.
     */
    public PrivateVideoRecord getItem(int index) {
        return ((items != null) && (index >= 0) && (index < items.size())) ? (PrivateVideoRecord) items.get(index) : null;
    }

    public boolean containsItem(PrivateVideoRecord item) {
        boolean found = false;

        if ((items != null) && (item != null)) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                PrivateVideoRecord value = (PrivateVideoRecord) iterator.next();
                // Matches by path, so a different record object with an equal path counts as
                // present; a stored record whose path is null throws NullPointerException here.
                if (value.getPath2().equals(item.getPath2())) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    public int size() {
        return (items == null) ? 0 : items.size();
    }

    public boolean addItem(PrivateVideoRecord item) {
        boolean added = false;

        if (item != null) {
            synchronized (this) {
                if (items == null) {
                    items = new ArrayList();
                }

                added = items.add(item);
            }
        }

        return added;
    }

    public boolean removeItem(PrivateVideoRecord item) {
        boolean removed = false;

        if ((items != null) && (item != null)) {
            synchronized (this) {
                // List.remove(Object) uses equals, which PrivateVideoRecord inherits from Object,
                // so only the same instance is removed, unlike the path match in containsItem.
                removed = items.remove(item);
            }
        }

        return removed;
    }
}
