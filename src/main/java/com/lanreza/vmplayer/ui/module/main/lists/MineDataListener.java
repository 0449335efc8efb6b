/*
 * Forwards every data-change event to the fragment's handler as message 1, so the counts refresh
 * through MineHandler on that handler's looper.
 */
package com.lanreza.vmplayer.ui.module.main.lists;

import com.lanreza.vmplayer.api.base.EventListener;

class MineDataListener implements EventListener {

	final MineFragment fragment;
	
	MineDataListener(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		fragment.handler.obtainMessage(1).sendToTarget();
	}
	
}
