/*
 * Serializable base holding one raw List by reference; setItems stores the given list without
 * copying, so later changes to it show through.
 */
package com.lanreza.vmplayer.api.model;

import java.io.Serializable;
import java.util.List;

public abstract class ItemListBase implements Serializable {
    protected List items;

    public List getItems() {
        return items;
    }

    public void setItems(List value) {
        items = value;
    }
}
