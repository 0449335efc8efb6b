/*
 * Feeds the three module cells. The icon, title and count arrays are parallel and indexed by
 * position: 0 is video, 1 is music and 2 is history. updateCounts writes the counts in that order
 * and tells the grid to redraw.
 */
package com.lanreza.vmplayer.ui.module.main.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;

public class ModuleAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Sized to match the two static arrays; getView indexes all three by position, so adding a
	 * module means growing all three together.
	 */
	private int[] moduleCounts = new int[3];
	
	//模块图标
	public static final int[] moduleIcons = {
			R.drawable.mine_module_video,R.drawable.mine_module_music,R.drawable.mine_module_history };
	//模块标题
	public static final int[] moduleTitles = {
			R.string.fragment_mine_module_video,R.string.fragment_mine_module_music,R.string.fragment_mine_module_play_history };

	public ModuleAdapter(Context context) {
		super();
		this.context =context;
		// Starts every count at 0 until MineFragment supplies real values.
		updateCounts(0, 0, 0);
	}
	
	public void updateCounts(int videoCount, int musicCount, int historyCount) {
		if (moduleCounts != null) {
			moduleCounts[0] = videoCount;
			moduleCounts[1] = musicCount;
			moduleCounts[2] = historyCount;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Always 3 here, taken from the icon array length.
		return moduleIcons == null ? 0 : moduleIcons.length;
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
		ModuleViewHolder viewHolder;
		// Inflates only when the grid has no view to recycle; a recycled view reuses the holder
		// stored in its tag.
		if (convertView == null) {
			viewHolder = new ModuleViewHolder();
			convertView = View.inflate(context, R.layout.fragment_mine_model_item, null);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_module);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_module_name);
			viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_module_data_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ModuleViewHolder) convertView.getTag();
		}
		viewHolder.titleResId = moduleTitles[position];
		viewHolder.iconView.setImageResource(moduleIcons[position]);
		viewHolder.nameView.setText(moduleTitles[position]);
		// The count is shown as plain digits, e.g. 12 becomes "12".
		viewHolder.countView.setText(String.valueOf(moduleCounts[position]));
		return convertView;
	}

	static class ModuleViewHolder {
		public int titleResId;
		public ImageView iconView;
		public TextView nameView;
		public TextView countView;
	}
	
}
