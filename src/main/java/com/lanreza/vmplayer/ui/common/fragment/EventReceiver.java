package com.lanreza.vmplayer.ui.common.fragment;

public interface EventReceiver {

	/**
	 * targetTag is null for broadcasts, otherwise it is the receiving fragment's tag.
	 */
	public void onEvent(String action, String targetTag, int id, Object o);

}
