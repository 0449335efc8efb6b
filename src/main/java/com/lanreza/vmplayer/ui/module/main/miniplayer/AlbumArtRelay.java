/*
 * Forwards album-art change notifications to the mini player by posting message 1 to its handler,
 * which then calls refreshUi.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class AlbumArtRelay implements ThumbnailLoader.Listener {

	final MiniPlayerFragment owner;

	AlbumArtRelay(MiniPlayerFragment miniplayerfragment) {
		owner = miniplayerfragment;
	}

	@Override
	public void onChanged() {
		owner.handler.obtainMessage(1).sendToTarget();
	}
}
