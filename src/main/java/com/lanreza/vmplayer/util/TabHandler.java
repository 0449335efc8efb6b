/*
 * Scrolls a TabBar's row according to the message code. Code 0 scrolls toward the end, to
 * itemWidth times the number of titles (e.g. 270 * 6 = 1620), and the scroll view clamps that
 * target. Code 1 scrolls back to the start, and other codes are ignored.
 */
package com.lanreza.vmplayer.util;

import android.os.Handler;
import android.os.Message;

class TabHandler extends Handler {
	final TabBar tabBar;

	TabHandler(TabBar tabBar) {
		this.tabBar =tabBar;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			tabBar.scrollView.smoothScrollTo(tabBar.itemWidth * tabBar.titles.length, 0);
			break;
		}
		case 1: {
			tabBar.scrollView.smoothScrollTo(0, 0);
			break;
		}
		default:
			break;
		}
	}
}
