/*
 * A Runnable that moves the welcome activity on to the main screen when run.
 */
package com.lanreza.vmplayer;

class DelayedStart implements Runnable {
	final WelcomeActivity activity;

	DelayedStart(WelcomeActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.navigateToMain();
	}
}
