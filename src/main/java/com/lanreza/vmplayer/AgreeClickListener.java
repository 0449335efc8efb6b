/*
 * Handles a tap on the welcome screen's agree button by storing "OK" under the "gp_mark" config
 * key and then moving the activity on to the main screen.
 */
package com.lanreza.vmplayer;

import android.view.View;

import com.lanreza.vmplayer.util.AppConfig;

class AgreeClickListener implements android.view.View.OnClickListener {
	final WelcomeActivity activity;

	AgreeClickListener(WelcomeActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// The flag is written before navigating, so it is already stored when the main screen
		// opens.
		AppConfig.setValue("gp_mark", "OK");
		activity.navigateToMain();
	}
}
