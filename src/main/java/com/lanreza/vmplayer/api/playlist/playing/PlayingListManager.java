/*
 * Process-wide singleton that wires the play-queue parts into one host: a PlayingListPathHandler
 * as dispatcher, a PlayingListLoader as module and a PlayingListStore as service.
 */
package com.lanreza.vmplayer.api.playlist.playing;

import android.content.Context;

import com.lanreza.vmplayer.api.playlist.base.ContextBase;

public class PlayingListManager extends ContextBase
{
	private static PlayingListManager instance = null;
	public static PlayingListManager getInstance(Context context)
	{
		// Only the first call's context builds the instance; later calls ignore theirs.
		if ( null == instance )
			instance = new PlayingListManager( context );

		return instance;
	}
		
	private PlayingListManager(Context context)
    {
        super(context);

        dispatcher = new PlayingListPathHandler( this );
        module = new PlayingListLoader( this );
        service = new PlayingListStore( this );
    }
}
