/*
 * Host for the whole process that wires a ContextCache dispatcher, a RefreshCache module and a
 * DefaultListCache service when first asked for.
 */
package com.lanreza.vmplayer.api.cache.manager;

import android.content.Context;

import com.lanreza.vmplayer.api.base.ComponentHost;

public class CacheManager extends ComponentHost
{
	private CacheManager(Context context)
	{
		super(context);

		dispatcher	= new ContextCache(this);
		module		= new RefreshCache(this);
		service		= new DefaultListCache(this);
	}	// ctor
	
	public static CacheManager getInstance(Context context)
	{
		// Only the first caller's context is used; later calls return the same instance.
		if (instance == null)
			instance = new CacheManager(context);

		return instance;
	}	// getInstance
	
	private static CacheManager instance;
}	// CacheManager
