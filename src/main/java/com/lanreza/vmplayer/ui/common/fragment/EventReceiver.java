package com.lanreza.vmplayer.ui.common.fragment;

public interface EventReceiver {

	/**
	 * scheme is null for broadcasts, otherwise it is the receiving fragment's tag.
	 */
	public void onEvent(String action, String scheme, int id, Object o);

}
