/*
 * Relays change events from the playlist path handler to the detail fragment by posting message 1,
 * so refreshEmptyState runs through MessageHandler.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.api.base.EventListener;

class SongListListener implements EventListener {

	final PlaylistDetailFragment fragment;
	
	SongListListener(PlaylistDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onChanged() {
		// message 1: refresh the song list
		fragment.handler.obtainMessage(1).sendToTarget();
	}

}
