/*
 * Scanner for the playlist host that accepts audio files. Indexing does nothing, and any unindex
 * request, whatever its path, makes the store prune missing songs from every playlist.
 */
package com.lanreza.vmplayer.api.playlist.list;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.MediaScanner;
import com.lanreza.vmplayer.api.media.MediaHelper;

public class PlaylistPathHandler extends MediaScanner
{
	PlaylistPathHandler( ComponentHost manager )
	{
		super( manager );
	}

	@Override
    protected boolean accepts( String file_name )
    {
        return MediaHelper.isAudioFile( file_name );
    }

	@Override
	public void indexPath( String path )
	{
		//do nothing
	}

	@Override
    public void unindexPath(String path )
    {
		// The cast relies on PlaylistManager having set a PlaylistStore as the service.
		PlaylistStore playListStore = (PlaylistStore)host.getService();
		
		playListStore.removeMissingFiles();
    }
}
