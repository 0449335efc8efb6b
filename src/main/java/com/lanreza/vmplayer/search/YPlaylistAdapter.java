/*
 * Adapter for playlist search results; each row shows a thumbnail, the title and the video count.
 * getView inflates search_yplaylist_item only when no view is recycled and keeps its child views
 * in a YPlaylistViewHolder tag. Every call rebinds the SearchItem at that position.
 */
package com.lanreza.vmplayer.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.util.ImageOptions;

import java.util.List;

public class YPlaylistAdapter extends BaseAdapter {

	/**
	 * Used by reference as given; every element must be a SearchItem or the cast in getView fails.
	 */
	private List items;
	private LayoutInflater inflater;

	public YPlaylistAdapter(Activity activity, List items) {
		inflater = LayoutInflater.from(activity);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the SearchItem, so callers read the element from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YPlaylistViewHolder viewHolder;
		if (null == convertView) {
			convertView = inflater
					.inflate(R.layout.search_yplaylist_item, null);
			viewHolder = new YPlaylistViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.item_image);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.item_des);
		} else {
			viewHolder = (YPlaylistViewHolder) convertView.getTag();
		}

		SearchItem playlist = (SearchItem) items.get(position);
		viewHolder.nameView.setText(playlist.getTitle());
		// Example: getVideoCount() 25 gives "25 videos".
		viewHolder.descView.setText(playlist.getVideoCount() + " videos");
		// Loaded through the main activity's image loader with the generic image_default
		// placeholder.
		BaseApplication
				.getInstance()
				.getMainActivity()
				.getImageLoader()
				.displayImage(
						playlist.getThumbnail(),
						viewHolder.thumbnail,
						ImageOptions
								.forDrawable(R.drawable.image_default));

		return convertView;
	}

	private static class YPlaylistViewHolder {
		ImageView thumbnail;
		TextView nameView;
		TextView descView;
	}

}
