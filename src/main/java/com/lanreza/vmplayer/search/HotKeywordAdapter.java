/*
 * Fills grid cells with keyword strings, one TextView per cell, reusing cells through a holder
 * kept in the view tag. HotSectionAdapter builds one of these for each section's grid.
 */
package com.lanreza.vmplayer.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanreza.ucplayer.R;

import java.util.List;

public class HotKeywordAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List keywords;

	public HotKeywordAdapter(Activity activity, List keywords) {
		// The inflater comes from the given activity, so cells are inflated with that activity's
		// theme.
		inflater = LayoutInflater.from(activity);

		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		KeywordViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_hot_gitem, null);

			holder = new KeywordViewHolder();
			convertView.setTag(holder);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvItemName);
		} else {
			holder = (KeywordViewHolder) convertView.getTag();
		}
		// Elements must be CharSequence, such as the keyword Strings of a section; any other type
		// fails this cast.
		holder.nameView.setText((CharSequence) keywords.get(i));

		return convertView;
	}

	private static class KeywordViewHolder {
		TextView nameView;
	}
}
