/*
 * Callback that openUrlWithDefaultCallback gives the download parser for song URLs; it ignores the
 * result.
 */
package com.lanreza.vmplayer;

class SongUrlCallback implements MainActivity.StringCallback {
	final MainActivity activity;

	SongUrlCallback(MainActivity activity) {
		this.activity = activity;
	}

	public void onResult(String result) {
	}
}
