/*
 * Adapter for video search results; each row shows a thumbnail, duration, title, publish time with
 * view count, and a play button. Rows are inflated once and cached in a YVideoViewHolder tag.
 * Every bind rebinds the data and, when the play button is enabled, attaches a
 * YVideoPlayClickListener that holds that row's SearchItem.
 */
package com.lanreza.vmplayer.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.ImageOptions;

import java.util.List;

public class YVideoAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	/**
	 * Read once from AppConfig in the constructor, so a later config change applies only to
	 * adapters created afterwards.
	 */
	private String demandFlag;

	public YVideoAdapter(Activity activity, List items) {
		inflater = LayoutInflater.from(activity);
		this.items = items;
		demandFlag = AppConfig.getValue("demand");
	}

	@Override
	public int getCount() {
		return items.size();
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
		YVideoViewHolder viewHolder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.search_yvideo_item, null);
			viewHolder = new YVideoViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.item_image);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.item_time);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.item_des);
			viewHolder.playButton = (ImageButton) convertView
					.findViewById(R.id.item_btn);
		} else {
			viewHolder = (YVideoViewHolder) convertView.getTag();
		}

		SearchItem video = (SearchItem) items.get(position);
		viewHolder.nameView.setText(video.getTitle());
		// Example: publishedAt P and viewCount 1500 give "P 1500 views"; both values are joined
		// without formatting.
		viewHolder.descView.setText(video.getPublishedAt() + " "
				+ video.getViewCount() + " views");
		viewHolder.timeView.setText(video.getDuration());
		BaseApplication
				.getInstance()
				.getMainActivity()
				.getImageLoader()
				.displayImage(
						video.getThumbnail(),
						viewHolder.thumbnail,
						ImageOptions
								.forDrawable(R.drawable.image_default));

		// Only the exact string "0" hides the play button; null or any other value shows it. The
		// listener is set only in the visible branch, so a hidden recycled button keeps an old
		// listener but cannot be tapped while gone.
		if (demandFlag != null && demandFlag.equals("0")) {
			viewHolder.playButton.setVisibility(View.GONE);
		} else {
			viewHolder.playButton.setVisibility(View.VISIBLE);
			viewHolder.playButton.setOnClickListener(new YVideoPlayClickListener(
					this, video));
		}

		return convertView;
	}

	private static class YVideoViewHolder {
		ImageView thumbnail;
		TextView timeView;
		TextView nameView;
		TextView descView;
		ImageButton playButton;
	}

}
