/*
 * Path handler for the play-queue host that accepts only audio files. It inherits the base
 * behaviour of ignoring indexing and passing removed paths to the holder.
 */
package com.lanreza.vmplayer.api.playlist.playing;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.playlist.base.PathHandler;
import com.lanreza.vmplayer.api.media.MediaHelper;

public class PlayingListPathHandler extends PathHandler
{
	PlayingListPathHandler( ComponentHost manager )
	{
		super( manager );
	}

	@Override
    protected boolean accepts( String file_name )
    {
        return MediaHelper.isAudioFile( file_name );
    }
}
