/*
 * Keeps the user's named playlists in memory and on disk. PlaylistLoadTask delivers the holder
 * through setPlaylist, and the holder's item list becomes the cached items. Each mutating method
 * changes that list or a collection inside it, saves the holder, and notifies the host's
 * dispatcher only after the save succeeds. Methods that return int use 1 for success, 2 for bad
 * input or a failed add or save, and 3 for a duplicate name or song. Exceptions are printed and
 * become the failure result.
 */
package com.lanreza.vmplayer.api.playlist.list;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.ListCache;
import com.lanreza.vmplayer.api.model.ItemListHolder;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.media.ObjectStore;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;

import java.io.File;
import java.util.List;

/**
 * Items are MediaCollection objects whose name is the string given to createPlaylist; names are
 * kept unique. Everything is saved to MusicPlaylist.db.
 */
public class PlaylistStore extends ListCache
{
    protected PlaylistStore(ComponentHost manager)
	{
        super(manager);
	}

    public ItemListHolder getPlaylist()
    {
        return playlist;
    }
	
	/**
	 * A non-null holder goes through setItems, which prunes, saves and notifies. A null holder
	 * keeps the old items and only notifies.
	 */
	public void setPlaylist( ItemListHolder playlist )
	{
		this.playlist = playlist;
        
        if ( this.playlist != null )
        	setItems( this.playlist.getItems() );
        else
        	host.getDispatcher().notifyListeners();
	}

    /**
     * Items should be the holder's own list, because save stores the holder, not this field.
     * Pruning here saves and notifies, and then saving and notifying happen once more.
     */
    @Override
    public void setItems(List items)
    {
    	this.items = items;
    	
    	removeMissingFiles();
    	
    	save();
    	
    	host.getDispatcher().notifyListeners();
    }

	@Override
	public boolean save()
	{
        // Returns ObjectStore's result. Callers notify listeners only when this is true.
        return ObjectStore.saveObject(host.getContext(), "MusicPlaylist.db", playlist);
    }
	
    public MediaCollection getItem( int index )
	{
    	MediaCollection list = null;
    	
    	// An out-of-range index or a missing list gives null instead of throwing. For example,
    	// with 3 items, index 3 or -1 returns null.
    	if ( items != null && index >= 0 && index < items.size() )
    		list = (MediaCollection)items.get( index );
    	
		return list;
	}
    
    /**
     * Matches on the creation time used as the id. The first collection with that value is
     * returned, or null if none matches.
     */
    public MediaCollection findItemById( long id )
    {
    	MediaCollection item = null;
		
    	if ( items != null )
    	{
			for ( Object obj : items )
			{
				MediaCollection list = (MediaCollection)obj;
				
				if ( list.getCreatedAt() == id )
				{
					item = list;
					
					break;
				}
			}
    	}
    	
		return item;
    }

    /**
     * Compares the path with each collection's name using exact, case-sensitive equals.
     * createPlaylist and renamePlaylist use this as their uniqueness check.
     */
    public boolean containsPath( String path )
    {
    	if ( items == null || path == null )
    		return false;
    	
    	boolean isContained = false;
		
    	for ( Object obj : items )
		{
			MediaCollection list = (MediaCollection)obj;
			
			if ( list.getName().equals( path ) )
			{
				isContained = true;
				
				break;
			}
		}
    	
    	return isContained;
    }
    
    public int createPlaylist( String path )
	{
		// Starting at 2 means an early return, a failed add, a failed save or an exception all
		// report failure.
		int result = 2;
		
		if ( path == null || path.equals("") )
			return result;
		
		try
		{
			if ( containsPath( path ) )
			{
				result = 3;
				return result;
			}
			
			// If there was no list before, the list now returned by getItems is handed to the
			// holder so save stores it.
			boolean needInit = getItems() == null;

            if ( addItem( new MediaCollection( path ) ) )
            {
                if ( needInit )
                	playlist.setItems( getItems() );

                // If the save fails, 2 is returned but the new collection stays in memory, and
                // listeners are not told.
                if ( save() )
                {
                	host.getDispatcher().notifyListeners();
                	
                	result = 1;
                }
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Renames a collection and returns the same codes as createPlaylist. Renaming to its current
	 * name gives 3. The name changes before saving, so a failed save leaves the new name in
	 * memory.
	 */
	public int renamePlaylist( MediaCollection list, String path )
	{
		int result = 2;
		
		if ( list == null || path == null || path.equals("") )
			return result;
		
		try
		{
			if ( containsPath( path ) )
			{
				result = 3;
				return result;
			}
			
			list.setName( path );
			
            if ( save() )
            {
            	host.getDispatcher().notifyListeners();
            	
            	result = 1;
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * True only when a collection with this name exists, the parent cache removes this object, and
	 * the save succeeds. A failed save leaves the collection removed in memory.
	 */
	public boolean removeItem( MediaCollection list )
	{
		boolean result = false;
		
		if ( list == null )
			return result;
		
		try
		{
			if ( !containsPath( list.getName() ) )
				return result;
			
            if ( super.removeItem( list ) )
            {
            	if ( save() )
            	{
                	host.getDispatcher().notifyListeners();
                	
                	result = true;
            	}
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * A song the collection already holds gives 3; otherwise the codes match createPlaylist.
	 */
	public int addSong( MediaCollection list, PrivateVideoRecord song )
	{
		int result = 2;
		
		if ( list == null || song == null )
			return result;
		
		try
		{
			if ( list.containsItem( song ) )
			{
				result = 3;
				return result;
			}
			
            if ( list.addItem( song ) )
            {
            	// If the save fails, the song stays added in memory even though 2 is returned.
            	if ( save() )
            	{
                	host.getDispatcher().notifyListeners();
                	
                	result = 1;
            	}
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * False for a song not in the collection, a failed removal or a failed save. After a failed
	 * save the song is still removed in memory.
	 */
	public boolean removeSong( MediaCollection list, PrivateVideoRecord song )
	{
		boolean result = false;
		
		if ( list == null || song == null )
			return result;
		
		try
		{
			if ( list.containsItem( song ) )
			{
	            if ( list.removeItem( song ) )
	            {
	            	if ( save() )
	            	{
	                	host.getDispatcher().notifyListeners();
	                	
	                	result = true;
	            	}
	            }
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Adds each song the collection lacks, skips duplicates without reporting them, then saves
	 * once, so the result is only ever 1 or 2. For example, three songs with one already present
	 * add two and return 1 if the save works. An element that is not a PrivateVideoRecord throws
	 * inside the loop, which gives 2 with earlier songs added but not saved.
	 */
	public int addSongs( MediaCollection list, List songs )
	{
		int result = 2;
		
		if ( list == null || songs == null )
			return result;
		
		try
		{
			for ( Object obj : songs  )
			{
				PrivateVideoRecord song = (PrivateVideoRecord)obj;
				
				if ( !list.containsItem( song ) )
					 list.addItem( song );
			}
			
            if ( save() )
            {
            	host.getDispatcher().notifyListeners();
            	
            	result = 1;
            }
            else
            	result = 2;
            
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

    /**
     * Shows art from the first song with a positive date added whose bitmap loads; other songs are
     * skipped. If no song gives a bitmap, the default album image is set. A null collection, view
     * or song list leaves the view unchanged.
     */
    public void showCover( MediaCollection playlist, ImageView image )
    {
    	if ( playlist == null || image == null )
    		return;
    	
    	List videos = playlist.getItems();
    	
    	if ( null == videos )
    		return;

    	try
    	{
        	for ( Object obj : videos )
    		{
        		PrivateVideoRecord item = (PrivateVideoRecord)obj;
        		
    			if ( item.getDateAdded() > 0 )
    			{
    				Bitmap bitmap = AlbumArtLoader.getInstance(host.getContext()).loadBitmap( item );
    				
    	        	if ( null != bitmap )
    	        	{
    	        		image.setImageBitmap( bitmap );
    	        		
    	        		return;
    	        	}
    			}
    		}
        	
        	image.setImageResource(R.drawable.local_music_album_default);
    	}
    	catch (Exception e)
    	{
			e.printStackTrace();
		}
    }
	
	/**
	 * Removes every song whose file no longer exists from every playlist, then saves through the
	 * host's service and notifies, even when nothing was removed. If any step throws, neither the
	 * save nor the notify happens, but removals already made stay in memory.
	 */
	public void removeMissingFiles()
	{
		try
		{
			List data = getItems();
			
			if ( null == data )
				return;
			
			for ( Object obj : data )
			{
				MediaCollection list = (MediaCollection)obj;
				
				List songs = list.getItems();
				
				if ( null == songs )
					continue;
				
				for ( int index = 0; index < songs.size(); index++ )
				{
					PrivateVideoRecord item = (PrivateVideoRecord) songs.get( index );
					
					File file = new File( item.getPath2() );
					
					if ( !file.exists() )
					{
						synchronized(this)
						{
							songs.remove( index );
							
							// Stepping back keeps the next song, which has shifted into this
							// index, from being skipped. For example, with songs A and B where A
							// is missing: A is removed at 0, index drops to -1, and the next pass
							// reads B at 0.
							index--;
						}
					}
				}
			}
			
			//save playlist
			host.getService().save();
			
			host.getDispatcher().notifyListeners();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Set by the load task through setPlaylist; this is the object save stores.
	 */
	protected ItemListHolder playlist;
}
