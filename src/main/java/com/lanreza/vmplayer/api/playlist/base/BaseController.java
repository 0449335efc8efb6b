/*
 * Abstract base that only passes its component host up to the async cache it extends.
 */
package com.lanreza.vmplayer.api.playlist.base;

import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.base.AsyncCache;

public abstract class BaseController extends AsyncCache
{
    protected BaseController( ComponentHost host )
    {
        super( host );
    }
}
