/*
 * Forwards playing-list change events to the mini player by posting message 1 to its handler,
 * which then calls refreshUi.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import com.lanreza.vmplayer.api.base.EventListener;

class MiniPlayerPlaylistListener implements EventListener {

	final MiniPlayerFragment owner;

	MiniPlayerPlaylistListener(MiniPlayerFragment miniplayerfragment) {
		owner = miniplayerfragment;
	}

	@Override
	public void onChanged() {
		owner.handler.obtainMessage(1).sendToTarget();
	}
}
