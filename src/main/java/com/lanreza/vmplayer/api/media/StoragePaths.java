/*
 * Returns fixed mount-point prefixes chosen by DeviceUtils.isPreIceCreamSandwich(): /mnt/ paths
 * when it reports true, /storage/ paths otherwise. If that check throws, the getters return null.
 */
package com.lanreza.vmplayer.api.media;

public class StoragePaths {

	public static String getStoragePath() {
		String path = null;
		
		try {
			path = DeviceUtils.isPreIceCreamSandwich() ? "/mnt/" :
				"/storage/";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return path;
	}
	
	public static String getLegacyStoragePath() {
		String path = null;
		
		try {
			path = DeviceUtils.isPreIceCreamSandwich() ? "/mnt/" :
				"/storage/sdcard0/";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return path;
	}

	public static String getSecondaryStoragePath() {
		String path = null;
		
		try {
			path = DeviceUtils.isPreIceCreamSandwich() ? "/mnt/sdcard/" :
				"/storage/sdcard1/";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return path;
	}
	
	/**
	 * Tests against the same prefix getSecondaryStoragePath returns; a null path or a failed check
	 * gives false.
	 */
	public static boolean isSecondaryStoragePath(String path) {
		boolean result = false;
		
		try {
			if (path != null) {
				if (DeviceUtils.isPreIceCreamSandwich()) {
					result = path.startsWith("/mnt/sdcard/");
				} else {
					result = path.startsWith("/storage/sdcard1/");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
