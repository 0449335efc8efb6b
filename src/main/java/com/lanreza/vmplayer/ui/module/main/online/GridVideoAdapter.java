/*
 * Binds a list of OnlineVideo items to a two-column grid, each cell showing a name and an image
 * loaded through the shared ImageLoader. The constructor measures the display once and derives a
 * fixed image size. getView applies that size to every cell, whether newly inflated or recycled
 * through its GridViewHolder tag.
 */
package com.lanreza.vmplayer.ui.module.main.online;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanreza.vmplayer.util.ImageOptions;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.util.List;

/**
 * Two-column grid of OnlineVideo rows. The image size is computed once, from the display width at
 * construction time.
 */
public class GridVideoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	private Activity activity;

	private int itemWidth;
	private int itemHeight;

	public GridVideoAdapter(Activity activity, List items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.items = items;

		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Half of the display width left after subtracting 32dp; if dipToPx returns 96 on a
		// 1080-pixel-wide display, itemWidth is (1080 - 96) / 2 = 492.
		itemWidth = (dm.widthPixels - ListViewUtil.dipToPx(32, this.activity)) / 2;
		// Keeps a 5:3 width-to-height ratio with integer division, so a width of 492 gives a
		// height of 295.
		itemHeight = itemWidth * 3 / 5;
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
		GridViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_hot_video_index_grid_item, null);
			holder = new GridViewHolder();
			convertView.setTag(holder);

			holder.image = (ImageView) convertView.findViewById(R.id.iv_gitem);
			holder.name = (TextView) convertView.findViewById(R.id.tv_gitem_name);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		// The list must hold only OnlineVideo, or this cast throws.
		OnlineVideo video = (OnlineVideo) items.get(position);
		holder.name.setText(video.getName());

		if (video.getImageUrl() != null && !video.getImageUrl().equals("")) {
			ImageLoader.getInstance().displayImage(video.getImageUrl(), holder.image, ImageOptions.forDrawable(R.drawable.image_default_video));
		} else {
			// Cancelling matters for recycled views: a load started for an earlier row could
			// otherwise finish later and replace the placeholder with that row's image.
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.image_default_video);
		}

		// Set on every bind, not only at inflation, so recycled cells keep the size computed in
		// the constructor.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		holder.image.setLayoutParams(params);

		return convertView;
	}

	private static class GridViewHolder {
		ImageView image;

		TextView name;
	}
}
