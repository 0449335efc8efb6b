/*
 * Relays each queue change to the owning player's checkCurrent, which skips a current file gone
 * from the playlist.
 */
package com.lanreza.vmplayer.api.player;

import com.lanreza.vmplayer.api.base.EventListener;

class QueueEventAdapter implements EventListener {

	final BasePlayer player;

	QueueEventAdapter(BasePlayer owner) {
		player = owner;
	}

	public void onChanged() {
		player.checkCurrent();
	}
}
