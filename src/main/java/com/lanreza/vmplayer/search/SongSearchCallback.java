/*
 * Handles the song search response for the fragment. It hides the loading view, parses the songs,
 * stores them in the fragment and shows them. It returns true only when the parsed list is
 * non-empty. A null response, a parse exception or no songs returns false and leaves the list as
 * it was.
 */
package com.lanreza.vmplayer.search;

import android.view.View;

import com.lanreza.vmplayer.music.MusicParser;
import com.lanreza.vmplayer.net.HttpTask;

import java.util.List;

class SongSearchCallback implements HttpTask.ResultListener {
	final VmSearchFragment fragment;
	SongSearchCallback(VmSearchFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onResult(String response) {
		fragment.loadingView.setVisibility(View.GONE);
		if (response != null) {
			try {
				List songs = MusicParser.parseSongs(response);
				if (songs != null && !songs.isEmpty()) {
					fragment.songs = songs;
					fragment.showSongs();
					return true;
				}
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return false;
	}
}
