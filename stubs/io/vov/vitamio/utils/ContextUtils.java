// Stand-in for the Vitamio codec library (io.vov.vitamio.utils.ContextUtils): only the member the app calls.
package io.vov.vitamio.utils;

import android.content.Context;

public class ContextUtils {

	/** The app's data directory, ending with "/". */
	public static String getDataDir(Context context) {
		return context.getApplicationInfo().dataDir + "/";
	}
}
