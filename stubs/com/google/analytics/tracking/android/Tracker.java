/*
 * Stand-in for the Google Analytics v3 SDK for Android (com.google.analytics.tracking.android):
 * only the members the app calls. A hit is not sent anywhere; it is written to the log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	/** Logs the hit: the fields set on this tracker, overridden by the hit's own. */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i("GoogleAnalytics", "hit " + hit);
	}
}
