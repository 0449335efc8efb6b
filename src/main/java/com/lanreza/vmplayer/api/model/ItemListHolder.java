/*
 * Serializable wrapper around one raw List, stored and returned by reference, which stays null
 * until setItems is called.
 */
package com.lanreza.vmplayer.api.model;

import java.io.Serializable;
import java.util.List;

public class ItemListHolder implements Serializable {
    private List items;

    public List getItems() {
        return items;
    }

    public void setItems(List value) {
        items = value;
    }
}
