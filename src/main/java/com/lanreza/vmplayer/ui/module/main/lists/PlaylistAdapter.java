package com.lanreza.vmplayer.ui.module.main.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.api.model.ItemListHolder;
import com.lanreza.vmplayer.api.model.MediaCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the playlist grid with one cell per stored playlist plus a trailing add cell. reload
 * clears the local list, copies the store's current playlists into it and notifies the grid.
 * MineFragment calls reload from refreshCounts, and MineFragment's click handling relies on the
 * same last-cell rule.
 */
public class PlaylistAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Raw list holding the store's MediaCollection items; getView casts each one back.
	 */
	private List playlists;
	private ItemListHolder playlistResult;
	
	public PlaylistAdapter(Context context) {
		super();
		this.context = context;
		playlists = new ArrayList();
		reload();
	}
	
	public void reload() {
		playlistResult = null;
		playlists.clear();
		
		// A null result or null item list leaves the list empty, so the grid shows only the add
		// cell.
		playlistResult = ((PlaylistStore) PlaylistManager.getInstance(context).getService()).getPlaylist();
		if (playlistResult != null && playlistResult.getItems() != null) {
			playlists.addAll(playlistResult.getItems());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One more than the number of playlists; with 2 playlists this returns 3, and position 2
		// is the add cell.
		return playlists == null ? 1 : playlists.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaylistViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new PlaylistViewHolder();
			convertView = View.inflate(context, R.layout.fragment_mine_model_playlist_item, null);
			viewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_playlist);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_playlist_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PlaylistViewHolder) convertView.getTag();
		}
		
		// Positions below getCount()-1 are real playlists; the final position falls to the
		// add-cell branch.
		if (position < getCount()-1) {//begin from 0 
			MediaCollection playlist = (MediaCollection) playlists.get(position);
			viewHolder.playlistId = playlist.getCreatedAt();
			// The default cover is set first so a recycled cell does not keep a previous
			// playlist's image unless showCover replaces it.
			viewHolder.coverView.setImageResource(R.drawable.playlist_album_default_big);
			((PlaylistStore) PlaylistManager.getInstance(context).getService()).showCover(playlist, viewHolder.coverView);
			viewHolder.nameView.setText(playlist.getName());
		} else {
			// -1 marks the add cell, and the name is cleared because a recycled view may still
			// hold a playlist name.
			viewHolder.playlistId = -1;
			viewHolder.coverView.setImageResource(R.drawable.mine_module_add_playlist);
			viewHolder.nameView.setText("");
		}
		
		return convertView;
	}
	
	static class PlaylistViewHolder {
		public long playlistId;//播放列表id
		public ImageView coverView;//播放列表图片
		public TextView nameView;//播放列表名
	}
	
}
