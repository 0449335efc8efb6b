package com.lanreza.vmplayer.api.cache.manager;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.ListCache;

/**
 * Plain list cache with no storage; save and load do nothing and return false.
 */
public class DefaultListCache extends ListCache
{
	protected DefaultListCache(ComponentHost host)
	{
		super(host);
	}	// ctor
}
