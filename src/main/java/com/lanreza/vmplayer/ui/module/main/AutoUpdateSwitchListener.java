/*
 * Stores the auto-update toggle's new state under the "@pau" config key and logs a click event
 * naming which way it was switched.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.widget.CompoundButton;

import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;

class AutoUpdateSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final MoreFragment moreFragment;

	AutoUpdateSwitchListener(MoreFragment moreFragment) {
		this.moreFragment = moreFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// MoreFragment reads this key back, defaulting to true, when it syncs the toggle.
			AppConfig.setBool("@pau", true);
			Analytics.getInstance().log("click", "region", "more_auto_update_checked");
		} else {
			AppConfig.setBool("@pau", false);
			Analytics.getInstance().log("click", "region", "more_auto_update_unchecked");
		}
	}
}
