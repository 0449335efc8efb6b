/*
 * Module that restarts the play-queue load. Each initialize call cancels any earlier task and
 * launches a PlayingListLoadTask, storing it in the inherited task field. Album art comes from the
 * shared AlbumArtLoader.
 */
package com.lanreza.vmplayer.api.playlist.playing;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.playlist.base.BaseController;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;

public class PlayingListLoader extends BaseController
{
    protected PlayingListLoader( ComponentHost host )
    {
        super( host );
    }

    @Override
    public boolean initialize()
    {
        cancel();
        task = null;

        task = new PlayingListLoadTask(this).execute( new Void[0] );

        return true;
    }

    @Override
    protected ThumbnailLoader getArtLoader()
    {
        return AlbumArtLoader.getInstance( context );
    }
}
