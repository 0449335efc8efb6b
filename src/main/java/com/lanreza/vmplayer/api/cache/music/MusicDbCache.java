/*
 * PersistentCache that stores music items under MusicScanCache.db, with each item's path read from
 * getPath2 of a PrivateVideoRecord.
 */
package com.lanreza.vmplayer.api.cache.music;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.PersistentCache;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;

public class MusicDbCache extends PersistentCache
{
	protected MusicDbCache(ComponentHost host)
	{
		super(host);
		// toItem uses this loader to build an item from a path.
		loader = LocalMusicLoader.getInstance(context);
	}	// ctor

	@Override
	protected String getDbName()
	{
		return "MusicScanCache.db";
	}	// getDbName

	@Override
	public String getPath(Object item)
	{
		// Items must be PrivateVideoRecord, or the cast throws ClassCastException.
		return pathOf((PrivateVideoRecord) item);
	}	// getPath

	public String pathOf(PrivateVideoRecord item)
	{
		return (item == null ? null : item.getPath2());
	}	// pathOf
}	// MusicDbCache
