// Stand-in for the Apollo codec library's com.UCMobile.Apollo.util.StringUtils: only the member the app calls.
package com.UCMobile.Apollo.util;

import java.util.Locale;

public class StringUtils {

	/** A time in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
	public static String generateTime(long time) {
		int s = (int) (time / 1000);
		return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
				: String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
