package com.lanreza.vmplayer;

class ActivityCallbackTwo implements MainActivity.StringCallback {
	final MainActivity activity;

	ActivityCallbackTwo(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The result is discarded and nothing is done with it.
	 */
	public void onResult(String result) {
	}
}
