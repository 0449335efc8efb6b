/*
 * Single callback that EventDispatcher invokes on each registered listener.
 */
package com.lanreza.vmplayer.api.base;

public interface EventListener {
	void onChanged();
}
