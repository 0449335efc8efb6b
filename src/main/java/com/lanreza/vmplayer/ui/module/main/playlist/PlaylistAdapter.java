/*
 * Feeds the playlist ListView from a local copy of the store's playlists. reload copies the
 * store's current items and notifies the view, and getView binds each row's cover, name and song
 * count. On every bind the option icon gets a new PlaylistOptionClickListener that holds this
 * adapter and the row position.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.ItemListHolder;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends BaseAdapter {

	/* 列表项目组件 */
	static class ViewHolder {
		public ImageView coverImage;
		public TextView nameText;
		public TextView countText;
		public ImageView optionButton;
		public long playlistId;
	}

	private Context context;
	private LayoutInflater inflater;
	private String songsSuffix;
	private List items;
	OnPlaylistOptionListener listener;
	private ItemListHolder playlistData;

	public PlaylistAdapter(Context context, OnPlaylistOptionListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listener = listener;
		// A space plus the localized songs word, appended to every count; a playlist with 12 items
		// shows "12 " followed by that word.
		this.songsSuffix = " " + this.context.getResources().getString(R.string.fragment_play_list_item_songs_text);
		this.items = new ArrayList();
		reload();
	}

	/**
	 * Clears before fetching, so a null holder or a null item list leaves the adapter empty rather
	 * than showing the previous playlists.
	 */
	public void reload() {
		playlistData = null;
		items.clear();
		playlistData = ((PlaylistStore) PlaylistManager.getInstance(context).getService()).getPlaylist();
		if (playlistData != null && playlistData.getItems() != null) {
			this.items.addAll(playlistData.getItems());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Returns the position itself, not the playlist; getPlaylist is the lookup that returns data.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Out-of-range positions, such as -1 or getCount(), give null instead of throwing.
	 */
	public MediaCollection getPlaylist(int position) {
		return (position >= 0 && position < items.size()) ? (MediaCollection) items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A view is inflated and its children cached in a ViewHolder tag only when no recycled
		// convertView is supplied.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			/* 初始化视图 */
			convertView = inflater.inflate(R.layout.fragment_playlist_item, parent, false);
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_playlist_img);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_playlist_name);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_playlist_count);
			viewHolder.optionButton = (ImageView) convertView.findViewById(R.id.iv_option);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/* 注册点击监听器 */
		viewHolder.optionButton.setOnClickListener(new PlaylistOptionClickListener(this, position));

		/* 处理数据 */
		MediaCollection item = (MediaCollection) items.get(position);
		viewHolder.playlistId = item.getCreatedAt();
		// Resetting to the default image first means a recycled row does not keep the previous
		// playlist's cover when showCover sets none.
		viewHolder.coverImage.setImageResource(R.drawable.playlist_album_default_big);
		((PlaylistStore) PlaylistManager.getInstance(context).getService()).showCover(item, viewHolder.coverImage);
		viewHolder.nameText.setText(item.getName());
		viewHolder.countText.setText(item.size() + songsSuffix);

		return convertView;
	}

	public interface OnPlaylistOptionListener {

		void onOptionClick(int position);
	}
}
