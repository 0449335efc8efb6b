/*
 * Cache that keeps the current play queue and syncs its own items from that queue whenever a new
 * one is set.
 */
package com.lanreza.vmplayer.api.playlist.base;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.FileBackedListCache;
import com.lanreza.vmplayer.api.model.QueueBase;

public abstract class PlayingListHolder extends FileBackedListCache
{
    protected QueueBase playingList;

    protected PlayingListHolder( ComponentHost host )
    {
        super( host );
    }

    public QueueBase getPlayingList()
    {
        return playingList;
    }

    public void setPlayingList( QueueBase playingList )
    {
        this.playingList = playingList;

        // A non-null queue passes its item list to setItems. A null queue leaves the cached items
        // unchanged and only notifies listeners.
        if ( this.playingList != null )
            setItems( this.playingList.getItems() );
        else
            host.getDispatcher().notifyListeners();
    }
}
