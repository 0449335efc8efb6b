/*
 * Holds the Context along with the dispatcher, module and service that subclasses assign (null
 * until then), and owns the listener list that EventDispatcher edits and walks.
 */
package com.lanreza.vmplayer.api.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ComponentHost {
	protected EventDispatcher dispatcher;
	protected ModuleBase module;
	protected ServiceBase service;
	protected List listeners = new ArrayList();
	protected Context context;

	public ComponentHost(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public EventDispatcher getDispatcher() {
		return dispatcher;
	}

	public ModuleBase getModule() {
		return module;
	}

	public ServiceBase getService() {
		return service;
	}

}
