/*
 * Concrete ItemListBase with no extra state, whose items start as null.
 */
package com.lanreza.vmplayer.api.model;

public class DefaultItemList extends ItemListBase {
    public DefaultItemList() {
        super();
    }
}
