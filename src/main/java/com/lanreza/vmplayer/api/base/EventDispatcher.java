/*
 * Adds, removes and notifies EventListener objects kept in the host's shared list; the host must
 * already have its Context when a dispatcher is built, because the constructor reads it.
 */
package com.lanreza.vmplayer.api.base;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public abstract class EventDispatcher {
	protected ComponentHost host;
	protected Context context;

	protected EventDispatcher(ComponentHost host) {
		this.host = host;
		this.context = this.host.getContext();
	}

	public boolean addListener(EventListener listener) {
		boolean result;
		// A listener already in the list is not added again and the call returns false;
		// removeListener likewise returns false for one that is absent.
		if (host.listeners.contains(listener)) {
			result = false;
		} else {
			synchronized (this) {
				host.listeners.add(listener);
				result = true;
			}
		}
		return result;
	}

	public boolean removeListener(EventListener listener) {
		boolean result;
		if (!host.listeners.contains(listener)) {
			result = false;
		} else {
			synchronized (this) {
				host.listeners.remove(listener);
				result = true;
			}
		}

		return result;
	}

	/**
	 * Calls onChanged on each listener in list order, on the caller's thread.
	 */
	public void notifyListeners() {
		for (Iterator iterator = ((List) host.listeners).iterator(); iterator.hasNext();) {
			EventListener listener = (EventListener) iterator.next();
			listener.onChanged();
		}
	}
}
