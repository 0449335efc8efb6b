/*
 * Background task that reads the saved playlist holder from MusicPlaylist.db and then gives it to
 * the owning loader's PlaylistStore on the main thread. doInBackground only reads the file and
 * onPostExecute only applies it, so the store is changed after loading has finished.
 */
package com.lanreza.vmplayer.api.playlist.list;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.model.ItemListHolder;
import com.lanreza.vmplayer.api.media.ObjectStore;

class PlaylistLoadTask extends AsyncTask
{   
    final PlaylistLoader owner;
    
    PlaylistLoadTask( PlaylistLoader owner )
    {
    	this.owner = owner;
    }
    
	@Override
    protected Object doInBackground( Object... params )
    {
		return loadPlaylist( (Void[])params );
    }

    @Override
    protected void onPostExecute(Object playlist)
    {
    	applyPlaylist( (ItemListHolder)playlist );
    }

    @Override
    protected void onPreExecute()
    {
        
    }
    
    protected ItemListHolder loadPlaylist( Void... params )
    {
    	ItemListHolder obj = null;
    	
    	try
		{
    		obj = (ItemListHolder)ObjectStore.loadObject( owner.manager.getContext(), "MusicPlaylist.db" );
    		
    		if ( null != obj )
    			return obj;
    		
    		obj = new ItemListHolder();
    		
    		return obj;
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    	finally
		{
    		// Falls back to an empty holder whatever went wrong
    		if ( null == obj )
    			obj = new ItemListHolder();
    		
    		// Returning from finally overrides the try's return and swallows any throwable. The
    		// caller therefore always gets a non-null holder, even when the file is missing or
    		// cannot be read.
    		return obj;
		}
    }
    
    protected void applyPlaylist( ItemListHolder obj )
    {
    	// The cast relies on PlaylistManager having set a PlaylistStore as the service.
    	PlaylistStore playlistStore = (PlaylistStore)owner.manager.getService();
    	
		playlistStore.setPlaylist( obj );
    }
}
