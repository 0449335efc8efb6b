/*
 * Concrete QueueBase: the empty constructor leaves every field cleared, and the other stores the
 * given list, play mode, current record and index as passed.
 */
package com.lanreza.vmplayer.api.model;

import com.lanreza.vmplayer.api.player.PlayMode;

import java.util.List;

public class PlaylistQueue extends QueueBase {
    public PlaylistQueue() {
        super();
    }

    public PlaylistQueue(List _items, PlayMode _player, PrivateVideoRecord _current, int _index) {
        super(_items, _player, _current, _index);
    }
}
