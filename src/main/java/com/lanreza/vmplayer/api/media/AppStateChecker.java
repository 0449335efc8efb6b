package com.lanreza.vmplayer.api.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStateChecker {

	/**
	 * True when the active network is Wi-Fi, so a large download may start without asking.
	 */
	public static boolean isAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
