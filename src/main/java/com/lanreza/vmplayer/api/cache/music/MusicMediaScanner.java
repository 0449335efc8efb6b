/*
 * MediaScanner that acts only on paths that MediaHelper.isAudioFile accepts.
 */
package com.lanreza.vmplayer.api.cache.music;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.MediaScanner;
import com.lanreza.vmplayer.api.media.MediaHelper;

public class MusicMediaScanner extends MediaScanner
{
	MusicMediaScanner(ComponentHost host)
	{
		super(host);
	}	// ctor

	@Override
	protected boolean accepts(String path)
	{
		return MediaHelper.isAudioFile(path);
	}	// accepts
}	// MusicMediaScanner
