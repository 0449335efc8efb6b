// Stand-in for the Apollo codec library (com.UCMobile.Apollo.Apollo): only the members the app calls.
// No Apollo native library is present here.
package com.UCMobile.Apollo;

public class Apollo {

	/**
	 * 0: no Apollo native library. (The app plays through Apollo only for 71, and offers no codec
	 * download for 71 or -1.)
	 */
	public static int getApolloType() {
		return 0;
	}

	/** Where the native library would be loaded from: there is none to load. */
	public static void setLoadLibraryFromAppLibPath(boolean fromAppLibPath) {
	}
}
