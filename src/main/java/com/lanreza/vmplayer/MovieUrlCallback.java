/*
 * Callback that openUrlWithCallback gives the download parser for movie URLs; it ignores the
 * result.
 */
package com.lanreza.vmplayer;

class MovieUrlCallback implements MainActivity.StringCallback {
	final MainActivity activity;

	MovieUrlCallback(MainActivity activity) {
		this.activity = activity;
	}

	public void onResult(String result) {
	}
}
