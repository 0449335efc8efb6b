package com.lanreza.vmplayer.api.cache.music;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.AsyncCache;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;

/**
 * AsyncCache for music that scans with LocalMusicLoader and hands the results to AlbumArtLoader.
 */
public class MusicCache extends AsyncCache
{
	protected MusicCache(ComponentHost host)
	{
		super(host);
		// ScanTask reads loader on every scan, so it must be set here.
		loader = LocalMusicLoader.getInstance(context);
	}	// ctor

	@Override
	protected ThumbnailLoader getArtLoader()
	{
		return AlbumArtLoader.getInstance(context);
	}	// getArtLoader
}	// MusicCache
