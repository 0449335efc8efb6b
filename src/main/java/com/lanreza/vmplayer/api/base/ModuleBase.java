/*
 * Base for units owned by a ComponentHost, copying the host's Context at construction; subclasses
 * define initialize, isRunning and cancel.
 */
package com.lanreza.vmplayer.api.base;

import android.content.Context;

public abstract class ModuleBase {
	protected Context context;
	public ComponentHost manager;

	protected ModuleBase(ComponentHost manager) {
		this.manager = manager;
		this.context = this.manager.getContext();
	}

	public abstract boolean initialize();
	public abstract boolean isRunning();
	public abstract boolean cancel();
}
