/*
 * Process-wide static holders for the current path and a growing list of pending item strings.
 */
package com.lanreza.vmplayer;

import java.util.ArrayList;

public class AppState {
	public static String currentPath;
	static ArrayList pendingItems = new ArrayList();
	
	public static void setPath(String path) {
		currentPath = path;
	}

	public static void addPendingItem(String item) {
		pendingItems.add(item);
	}
}
