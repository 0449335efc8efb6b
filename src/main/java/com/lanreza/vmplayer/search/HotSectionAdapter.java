/*
 * Lists hot-search sections, each row being a heading plus a grid of keywords. The heading text
 * comes from a shared key-to-title map. On each bind the row's grid gets a new keyword adapter and
 * a click listener tied to that section. Through that listener, grid taps reach the search page
 * held in listener.
 */
package com.lanreza.vmplayer.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;

import java.util.List;
import java.util.Map;

public class HotSectionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * One static map shared by every adapter instance; the key lookup happens on each bind.
	 */
	private static Map titles = new HotTitleMap();

	private List sections;
	private Activity activity;

	/**
	 * Package-visible so HotSectionItemClickListener can reach the page; when it is null, taps on
	 * keywords do nothing.
	 */
	SearchPage listener;

	public HotSectionAdapter(Activity activity, List sections,SearchPage listener) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);

		this.sections = sections;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return sections.size();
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
		SectionViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_hot_item, null);

			holder = new SectionViewHolder();
			convertView.setTag(holder);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.tvItemName);
			holder.gridView = (GridView) convertView.findViewById(R.id.gvItem);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}

		HotSearchSection section = (HotSearchSection) sections.get(i);
		// Section keys missing from the title map, that is anything but "movie" or "music", give a
		// null heading.
		holder.titleView.setText((CharSequence) titles.get(section.getKeyword()));
		List items = section.getItems();
		// The adapter and click listener are replaced on every bind, because a recycled row may
		// still point at the section it showed before.
		if (items != null) {
			HotKeywordAdapter keyAdapter = new HotKeywordAdapter(activity,
					items);
			holder.gridView.setAdapter(keyAdapter);
			holder.gridView.setOnItemClickListener(new HotSectionItemClickListener(
					this, section, items));
		} else {
			// Clears the grid left over from a recycled row, so a section without items shows no
			// keywords from another section.
			holder.gridView.setAdapter(null);
		}
		return convertView;
	}
	private static class SectionViewHolder {
		TextView titleView;
		GridView gridView;
	}
}
