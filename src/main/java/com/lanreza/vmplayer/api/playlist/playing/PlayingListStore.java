/*
 * Play-queue store that converts songs to file paths and back, and saves the queue to
 * MusicPlayingList.db. getPath and toItem override the cache's conversion hooks: a song becomes
 * its stored path, and a path becomes a new record built by LocalMusicLoader with the SD-card
 * playing type.
 */
package com.lanreza.vmplayer.api.playlist.playing;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.playlist.base.PlayingListHolder;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.media.ObjectStore;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;
import com.lanreza.vmplayer.player.PlayerDispatcher;

import java.io.File;

public class PlayingListStore extends PlayingListHolder
{
    protected PlayingListStore( ComponentHost manager )
	{
        super( manager );
	}

    @Override
    public String getPath( Object item )
    {
        // The cast picks the typed overload below; an item that is not a song throws
        // ClassCastException.
        return getPath( (PrivateVideoRecord)item );
    }

    @Override
    public Object toItem( String file )
    {
        return loadPlayingList( file );
    }

	public String getPath( PrivateVideoRecord song )
    {
        return ( song != null ) ? song.getPath2() : null;
    }

    /**
     * Builds a new record from the file on every call; a null file name gives null.
     */
    public PrivateVideoRecord loadPlayingList( String fileName )
    {
        PrivateVideoRecord song = null;

        if ( fileName != null )
        {
            File f = new File(fileName);
            LocalMusicLoader sl = LocalMusicLoader.getInstance(context);

            song = sl.createItemFromFile( f, PlayerDispatcher.PlayingType.PlayingType_Sdcard );
        }

        return song;
    }

	@Override
    public boolean save()
	{
        // Writes the queue object set through setPlayingList, not the cached items.
        return ObjectStore.saveObject(host.getContext(), "MusicPlayingList.db", playingList);
	}
}
