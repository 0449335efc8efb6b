/*
 * Serializable play queue state: a raw item list, a PlayMode, the current item and an index. These
 * are set together by the four-argument constructor or one at a time through setters.
 */
package com.lanreza.vmplayer.api.model;

import com.lanreza.vmplayer.api.player.PlayMode;

import java.io.Serializable;
import java.util.List;

public abstract class QueueBase implements Serializable {
    protected List items;
    protected PlayMode player;
    protected Object current;
    protected int index;

    public QueueBase() {
        super();

        // Running clear on fresh fields leaves a new queue with null items, player and current,
        // and index 0.
        clear();
    }

    public QueueBase(List _items, PlayMode _player, Object _current, int _index) {
        items = _items;
        player = _player;
        current = _current;
        index = _index;
    }

    public void clear() {
        if (items != null) {
            // The list is emptied in place before it is dropped, so a caller that still holds the
            // same List, such as the one passed to the constructor, sees it emptied too.
            items.clear();
        }

        items = null;
        player = null;
        current = null;
        index = 0;
    }

    public Object getItem(int index) {
        // Unlike removeItem there is no bounds check: an index outside the list throws
        // IndexOutOfBoundsException, and only a null list gives null.
        return (items == null) ? null : items.get(index);
    }

    public boolean removeItem(int index) {
        boolean removed = false;

        if ((items != null) && (index >= 0) && (index < items.size())) {
            synchronized (this) {
                items.remove(index);
                removed = true;
            }
        }

        return removed;
    }

    public List getItems() {
        return items;
    }

    public PlayMode getPlayer() {
        return player;
    }

    public void setPlayer(PlayMode value) {
        player = value;
    }

    public Object getCurrent() {
        return current;
    }

    public void setCurrent(Object value) {
        current = value;
    }

    public void setIndex(int value) {
        index = value;
    }
}
