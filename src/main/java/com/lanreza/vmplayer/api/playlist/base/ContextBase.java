/*
 * Abstract component host whose only job is to pass the Android context to its superclass.
 */
package com.lanreza.vmplayer.api.playlist.base;

import android.content.Context;

import com.lanreza.vmplayer.api.base.ComponentHost;

public abstract class ContextBase extends ComponentHost
{
    protected ContextBase(Context context)
    {
        super(context);
    }
}
