/*
 * Event dispatcher for CacheManager that adds nothing to EventDispatcher.
 */
package com.lanreza.vmplayer.api.cache.manager;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.base.EventDispatcher;

public class ContextCache extends EventDispatcher
{
	ContextCache(ComponentHost host)
	{
		super(host);
	}	// ctor
}	// ContextCache
