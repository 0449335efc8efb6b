package com.lanreza.vmplayer.api.media;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

	public static boolean isPreHoneycomb() {
		return Build.VERSION.SDK_INT < 11;
	}

	public static boolean isPreIceCreamSandwich() {
		return Build.VERSION.SDK_INT < 14;
	}

	public static boolean isPreJellyBean() {
		return Build.VERSION.SDK_INT < 16;
	}

	public static boolean isPreKitKat() {
		return Build.VERSION.SDK_INT < 19;
	}

	/**
	 * The device's ANDROID_ID, which stays the same across runs; null when it cannot be read.
	 */
	public static String getDeviceId(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
