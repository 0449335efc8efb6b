/*
 * Feeds the list of songs in one playlist. Each reload looks the playlist up in the store by id
 * and copies its items into a local list. getView binds the album art, title and artist, plus a
 * highlight. The ListView passed in is kept only to read isItemChecked, so the highlight follows
 * whichever position that ListView marks as checked.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongAdapter extends BaseAdapter {

	/* 列表项目组件 */
	static class ViewHolder {

		public long songId;
		public TextView playMark;
		public ImageView albumImage;
		public TextView musicName;
		public TextView singerName;
		public ImageView optionButton;
	}

	private Context context;
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * Fixed for the adapter's lifetime; every reload looks the playlist up again by this id.
	 */
	private long playlistId;
	private MediaCollection playlistData;
	private List items;
	OnSongOptionListener listener;

	public PlaylistSongAdapter(Context context, ListView listView, long playlistId, OnSongOptionListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
		this.playlistId = playlistId;
		this.listener = listener;
		this.items = new ArrayList();
		reload();
	}

	/**
	 * Clears before the lookup, so a missing playlist or a null item list gives zero rows rather
	 * than the previous songs.
	 */
	public void reload() {
		playlistData = null;
		items.clear();
		playlistData = ((PlaylistStore) PlaylistManager.getInstance(context).getService()).findItemById(playlistId);
		if (playlistData != null && playlistData.getItems() != null) {
			items.addAll(playlistData.getItems());
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, not a copy, so a caller sees the last reload's contents, and
	 * any change it makes shows up in getCount and getView.
	 */
	public List getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Returns the position itself; the song record is reached through getItems().
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			/* 初始化视图 */
			convertView = inflater.inflate(R.layout.fragment_local_music_list_item, parent, false);
			viewHolder.playMark = (TextView) convertView.findViewById(R.id.tv_play_mark);
			viewHolder.albumImage = (ImageView) convertView.findViewById(R.id.iv_album_img);
			viewHolder.musicName = (TextView) convertView.findViewById(R.id.tv_music_name);
			viewHolder.singerName = (TextView) convertView.findViewById(R.id.tv_singer_name);
			viewHolder.optionButton = (ImageView) convertView.findViewById(R.id.iv_option);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/* 注册点击监听器 */
		viewHolder.optionButton.setOnClickListener(new SongOptionClickListener(this, position));

		/* 处理数据 */
		PrivateVideoRecord item = (PrivateVideoRecord) items.get(position);
		// Keeps the record's date-added value on the holder.
		viewHolder.songId = item.getDateAdded();

		/* 加载专辑图片 */
		Bitmap albumArt = AlbumArtLoader.getInstance(context).loadBitmap(item);
		// Falls back to the default art when the loader returns null, which also replaces a
		// recycled row's old image.
		if (null != albumArt) {
			/* 使用专辑图片 */
			viewHolder. albumImage.setImageBitmap(albumArt);
		} else {
			/* 使用默认专辑图片 */
			viewHolder. albumImage.setImageResource(R.drawable.local_music_album_default);
		}
		viewHolder.musicName.setText(FileUtils.stripExtensionOrSelf(item.getFolder()));
		viewHolder.singerName.setText(item.getArtist());
		/* 判断是否设置已选 */
		if (listView.isItemChecked(position)) {
			// The checked row gets the accent colour on the mark and on both texts.
			viewHolder. playMark.setBackgroundColor(Color.parseColor("#39B0F3"));
			viewHolder. musicName.setTextColor(Color.parseColor("#39b0f3"));
			viewHolder. singerName.setTextColor(Color.parseColor("#39b0f3"));
		} else {
			// Both branches set all three views because rows are recycled; without this reset, a
			// row that once showed the checked song would stay highlighted.
			viewHolder. playMark.setBackgroundColor(Color.parseColor("#00000000"));
			viewHolder. musicName.setTextColor(Color.parseColor("#ffffff"));
			viewHolder. singerName.setTextColor(Color.parseColor("#ffffff"));
		}

		return convertView;
	}

	public interface OnSongOptionListener {

		void onOptionClick(int position);
	}
}
