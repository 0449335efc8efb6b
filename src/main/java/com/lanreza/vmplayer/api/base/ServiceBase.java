/*
 * Base for a host-bound service that copies the host's Context at construction and leaves
 * counting, saving and loading to subclasses.
 */
package com.lanreza.vmplayer.api.base;

import android.content.Context;

public abstract class ServiceBase {
	protected ComponentHost host;
	protected Context context;

	protected ServiceBase(ComponentHost host) {
		this.host = host;
		this.context = this.host.getContext();
	}

	public abstract int getCount();
	public abstract boolean save();
	public abstract boolean load();
}
