/*
 * Serializable wrapper for the raw List that LoadListTask reads from "PrivateVideoList.db" and
 * PrivateVideoStore writes back.
 */
package com.lanreza.vmplayer.api.model;

import java.io.Serializable;
import java.util.List;

public class ResultList implements Serializable {
    private List items;

    public List getItems() {
        return items;
    }

    public void setItems(List value) {
        items = value;
    }
}
