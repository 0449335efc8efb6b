/*
 * Runs on the fragment's handler and turns message 1, which both list listeners post, into a
 * refreshEmptyState call; it ignores every other code.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

	final PlaylistDetailFragment fragment;
	
	MessageHandler(PlaylistDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.refreshEmptyState();
			break;
		}
	}
	
}
