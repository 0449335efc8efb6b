/*
 * Playlist screen for choosing a target playlist. Tapping a row or its option icon looks that
 * position up in the store and hands the playlist to the registered OnPlaylistChosenListener, if
 * there is one. The choice then pops two back-stack entries.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.util.Analytics;

public class PlaylistChooserFragment extends AbstractPlaylistFragment {


	public PlaylistChooserFragment() {
		this.title = "PlaylistChooser";
	}

	/**
	 * initViews has to run before the view is returned, because onResume refreshes the adapter it
	 * creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* 初始化视图 */
		rootView = inflater.inflate(R.layout.fragment_playlist_chooser, container, false);

		/* 初始化视图 */
		initViews();
		/* 框架准备完后的初始化 */
		onViewsReady();

		/* 返回视图 */
		return rootView;
	}

	/**
	 * Pops two entries, matching chooseItem, and returns true to mark the back press as handled.
	 */
	@Override
	public boolean onBackPressed() {
		fragmentManager.popBackStack();
		fragmentManager.popBackStack();
		return true;
	}


	@Override
	public void onOptionClick(int position) {
		chooseItem(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		chooseItem(position);
		Analytics.getInstance().log("click", "region", "mine_playlist_chooser_list_item");
	}

	private void chooseItem(int position) {
		// Without a listener the choice is dropped, but the two pops still happen.
		if (null != listener) {
			MediaCollection playList = ((PlaylistStore) PlaylistManager.getInstance(context).getService()).getItem(position);
			listener.onPlaylistChosen(playList);
		}
		fragmentManager.popBackStack();
		fragmentManager.popBackStack();
	}

	private OnPlaylistChosenListener listener;

	public void setOnPlaylistChosenListener(OnPlaylistChosenListener listener) {
		this.listener = listener;
	}

	public interface OnPlaylistChosenListener {
		void onPlaylistChosen(MediaCollection playlist);
	}
}
