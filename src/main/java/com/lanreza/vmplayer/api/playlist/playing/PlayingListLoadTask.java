/*
 * Background task that reads the saved play queue from disk and, on the main thread, installs it
 * in the owning loader's PlayingListStore. Loading never gives null, because a missing file or any
 * failure produces an empty PlaylistQueue. Before installing, it checks the music player's current
 * song: when that song's track type is PlayingType_Other, the loaded queue is discarded and the
 * store is not touched.
 */
package com.lanreza.vmplayer.api.playlist.playing;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.model.PlaylistQueue;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.media.ObjectStore;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.player.PlayerDispatcher;

class PlayingListLoadTask extends AsyncTask
{   
    final PlayingListLoader owner;
    
    PlayingListLoadTask( PlayingListLoader owner )
    {
    	this.owner = owner;
    }
    
	@Override
    protected Object doInBackground( Object... params )
    {
		return loadPlayingList( (Void[])params );
    }

    @Override
    protected void onPostExecute(Object e)
    {
    	applyPlayingList( (PlaylistQueue)e );
    }

    @Override
    protected void onPreExecute()
    {
        
    }
    
    protected PlaylistQueue loadPlayingList( Void... params )
    {
    	PlaylistQueue obj = null;
    	
    	try
		{
    		// Same file name that PlayingListStore.save writes to.
    		obj = (PlaylistQueue)ObjectStore.loadObject( owner.manager.getContext(), "MusicPlayingList.db" );
    		
    		if ( null != obj )
    			return obj;
    		
    		obj = new PlaylistQueue();
    		
    		return obj;
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    	finally
		{
    		// Falls back to an empty list whatever went wrong
    		if ( null == obj )
    			obj = new PlaylistQueue();
    		
    		// Returning from finally overrides the try's return and swallows any throwable, so the
    		// result is always a non-null queue.
    		return obj;
		}
    }
    
    protected void applyPlayingList( PlaylistQueue obj )
    {
    	MusicPlayer player = MusicPlayer.getInstance( owner.manager.getContext() );
    	// The cast needs the player's current item to be a PrivateVideoRecord. With no current
    	// song, the loaded queue is always installed.
    	PrivateVideoRecord song = (PrivateVideoRecord)player.getCurrent();
    	
    	if ( song != null )
    	{
        	PlayerDispatcher.PlayingType trackType = song.getTrack();
        	
        	// Keep the current list while the playing song has the Other playing type
    		if ( trackType != null && trackType == PlayerDispatcher.PlayingType.PlayingType_Other )
    			return;
    	}
    	
    	// The cast relies on PlayingListManager having set a PlayingListStore as the service.
    	PlayingListStore playingListStore = (PlayingListStore)owner.manager.getService();
    	
		playingListStore.setPlayingList( obj );
    }
}
