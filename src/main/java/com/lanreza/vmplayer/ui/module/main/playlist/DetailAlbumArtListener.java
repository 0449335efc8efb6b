/*
 * Forwards album art change notifications to the detail fragment by posting message 1 to its
 * handler, so the refresh runs on that handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class DetailAlbumArtListener implements ThumbnailLoader.Listener {

	final PlaylistDetailFragment fragment;
	
	DetailAlbumArtListener(PlaylistDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onChanged() {
		// message 1: refresh the song list
		fragment.handler.obtainMessage(1).sendToTarget();
	}

}
