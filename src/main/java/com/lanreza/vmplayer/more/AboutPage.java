/*
 * Shows the about screen. It fills in the app name from resources and the version from the app
 * config key appver. The check-version button starts an update check through UpdateManager.
 */
package com.lanreza.vmplayer.more;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ButtonScreen;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.UpdateManager;

public class AboutPage extends ButtonScreen {
	public AboutPage(Context context) {
		super(context, R.layout.page_about);
		this.trackingName = "About";
		attachToContainer();
	}

	private void attachToContainer() {
		setClickListeners(new int[] { R.id.btnBack, R.id.btnCheckVersion });

		String appName = activity.getString(R.string.app_name);
		((TextView) findView(R.id.appName)).setText(appName);

		// The shown version comes from the app config value, not from package data, so the text
		// follows whatever appver holds.
		String version = AppConfig.getValue("appver");
		((TextView) findView(R.id.appVersion)).setText("Version: " + version);
	}

	@Override
	protected void onViewClicked(View view, int id) {
		// super runs first for every id, so whatever the base screen does for a click still
		// happens before the update check.
		super.onViewClicked(view, id);
		if (id == R.id.btnCheckVersion) {
			UpdateManager updateManager = new UpdateManager(activity);
			updateManager.checkForUpdate(true);
		}
	}
}
