/*
 * Registers itself as a broadcast receiver once a listener is handed to it, then passes each
 * screen-on, screen-off or user-present broadcast to the matching listener method.
 */
package com.lanreza.vmplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen goes on or off and when the user unlocks it.
 */
public class ScreenReceiver extends BroadcastReceiver {
	public interface ScreenListener {
		void onUserPresent();

		void onScreenOn();

		void onScreenOff();
	}

	private final Context context;
	private ScreenListener listener;

	public ScreenReceiver(Context context) {
		this.context = context;
	}

	/** Starts listening for the screen broadcasts. */
	public void setListener(ScreenListener listener) {
		// The listener is stored before registering, so onReceive, which calls it without a null
		// check, never runs without one.
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions other than the three in the filter are ignored.
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			listener.onScreenOn();
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			listener.onScreenOff();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			listener.onUserPresent();
		}
	}
}
