package com.lanreza.vmplayer;

import java.util.ArrayList;

public class AppState {
	public static String currentPath;
	static ArrayList pendingItems = new ArrayList();
	
	/**
	 * The path is ignored and currentPath is left unchanged.
	 */
	public static void setPath(String path) {
		
	}
}
