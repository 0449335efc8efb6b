// Stand-in for the Vitamio codec library (io.vov.vitamio.Vitamio): only the members the app calls.
// The library counts as initialised once its file, downloaded by the app into
// <data dir>/libs/libarm.so, has been taken in by initialize(); isInitialized() reads that state back.
package io.vov.vitamio;

import android.content.Context;

import io.vov.vitamio.utils.ContextUtils;

import java.io.File;

public class Vitamio {

	/** The library build this device gets: the stand-in knows one, the ARM build (libarm.so). */
	public static int getVitamioType() {
		return 1;
	}

	/** Takes in the downloaded library file; false while it is missing or empty. */
	public static boolean initialize(Context context) {
		File lib = new File(ContextUtils.getDataDir(context) + "libs/libarm.so");
		try {
			return lib.length() > 0 && (marker(context).exists() || marker(context).createNewFile());
		} catch (java.io.IOException e) {
			return false;
		}
	}

	public static boolean isInitialized(Context context) {
		return marker(context).exists();
	}

	private static File marker(Context context) {
		return new File(ContextUtils.getDataDir(context) + "libs/.initialized");
	}
}
