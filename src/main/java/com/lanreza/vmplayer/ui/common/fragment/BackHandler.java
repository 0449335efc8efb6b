/*
 * Lets the activity hand back presses to a fragment and ask it canExit.
 */
package com.lanreza.vmplayer.ui.common.fragment;

public interface BackHandler {
	public boolean onBackPressed();

	public boolean canExit();
}
