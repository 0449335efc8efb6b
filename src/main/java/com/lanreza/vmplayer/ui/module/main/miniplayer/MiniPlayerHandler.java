/*
 * Calls refreshUi for message 1 on the handler's looper thread, so playlist and album-art
 * listeners can request a refresh without touching views themselves; other message codes are
 * ignored.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import android.os.Handler;
import android.os.Message;

class MiniPlayerHandler extends Handler {

	final MiniPlayerFragment owner;

	MiniPlayerHandler(MiniPlayerFragment miniplayerfragment) {
		owner = miniplayerfragment;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// 1: the playing list or the playback state changed
		case 1:
			owner.refreshUi();
			break;
		}
	}
}
