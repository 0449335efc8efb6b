/*
 * Binds a list of OnlineVideo items to single-column rows of image, name and view count. A row is
 * inflated only when no recycled view is offered; otherwise the VideoListViewHolder stored in its
 * tag is reused. Images come from the shared ImageLoader with a default video drawable.
 * OnlineMoreFragment builds a new instance whenever its first page arrives.
 */
package com.lanreza.vmplayer.ui.module.main.online;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanreza.vmplayer.util.ImageOptions;

import java.util.List;

/**
 * Single-column list of OnlineVideo rows showing image, name and views.
 */
public class VideoListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private List items;

	public VideoListAdapter(Activity activity, List items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.items = items;
	}

	@Override
	public int getCount() {
		// Reads the list's live size, so rows that MoreResponseHandler appends to the same list
		// appear after notifyDataSetChanged.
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
		VideoListViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_hot_video_more_list_item, null);
			holder = new VideoListViewHolder();
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);

			holder.image = (ImageView) convertView.findViewById(R.id.iv_video_img);
			holder.name = (TextView) convertView.findViewById(R.id.tv_video_name);
			holder.views = (TextView) convertView.findViewById(R.id.tv_video_views);
		} else {
			holder = (VideoListViewHolder) convertView.getTag();
		}

		// The list must hold only OnlineVideo, or this cast throws.
		OnlineVideo video = (OnlineVideo) items.get(position);
		holder.name.setText(video.getName());
		holder.views.setText(video.getViews());

		if (video.getImageUrl() != null && !video.getImageUrl().equals("")) {
			ImageLoader.getInstance().displayImage(video.getImageUrl(), holder.image, ImageOptions.forDrawable(R.drawable.image_default_video));
		} else {
			// Cancelling stops a load started for a row this view showed earlier from overwriting
			// the placeholder later.
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.image_default_video);
		}

		return convertView;
	}

	private static class VideoListViewHolder {
		ImageView image;

		TextView name;

		TextView views;
	}
}
