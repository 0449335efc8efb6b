/*
 * Records acceptance by storing "OK" under "gp_mark", which WelcomeActivity checks to skip the
 * privacy screen later, then opens the main screen.
 */
package com.lanreza.vmplayer.ui.module.welcome;

import android.view.View;

import com.lanreza.vmplayer.util.AppConfig;

class AcceptClickListener implements View.OnClickListener {
	final WelcomeActivity activity;

	AcceptClickListener(final WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		AppConfig.setValue("gp_mark", "OK");
		activity.enterMain();
	}
}
