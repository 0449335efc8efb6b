/*
 * Process-wide singleton that wires the playlist parts into one host: a path handler as
 * dispatcher, a loader as module and a PlaylistStore as service.
 */
package com.lanreza.vmplayer.api.playlist.list;

import android.content.Context;

import com.lanreza.vmplayer.api.base.ComponentHost;

public class PlaylistManager extends ComponentHost
{
	private static PlaylistManager instance = null;
	public static PlaylistManager getInstance(Context context)
	{
		// Only the first call's context builds the instance; later calls ignore the context they
		// pass.
		if ( null == instance )
			instance = new PlaylistManager( context );

		return instance;
	}
		
	private PlaylistManager(Context context)
    {
        super(context);

        dispatcher = new PlaylistPathHandler( this );
        module = new PlaylistLoader( this );
        service = new PlaylistStore( this );
    }
}
