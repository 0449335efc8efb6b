/*
 * Stand-in for the Google Analytics v3 SDK for Android (com.google.analytics.tracking.android):
 * only the members the app calls. One tracker per process; its hits are logged (see Tracker).
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}
}
