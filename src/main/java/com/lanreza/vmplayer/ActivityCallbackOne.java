package com.lanreza.vmplayer;

class ActivityCallbackOne implements MainActivity.StringCallback {
	final MainActivity activity;

	ActivityCallbackOne(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The result is discarded and nothing is done with it.
	 */
	public void onResult(String result) {
	}
}
