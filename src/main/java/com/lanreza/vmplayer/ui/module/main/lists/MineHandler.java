/*
 * Runs MineFragment.refreshCounts on message 1; other message codes are ignored.
 */
package com.lanreza.vmplayer.ui.module.main.lists;

import android.os.Handler;
import android.os.Message;

class MineHandler extends Handler {
	
	final MineFragment fragment;
	
	MineHandler(MineFragment parent) {
		this.fragment = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				fragment.refreshCounts();
				break;
		}
	}
	
}
