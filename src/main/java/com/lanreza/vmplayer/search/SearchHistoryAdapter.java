/*
 * Shows search history keywords as list rows, in one of two modes. In mode 1 each entry gets a
 * cloud icon. Entries starting with "@" can be shown as a site name with the full address below.
 * In any other mode, entries get an earth or search icon depending on whether they look like a
 * URL. A non-empty list then also ends with a clear-history row. The items list is package-visible
 * so ClearHistoryListener can empty it.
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
import com.lanreza.vmplayer.util.ListViewUtil;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * 1 selects the cloud/site rows with no clear row; any other value, including this default 0,
	 * selects the plain rows with a clear row.
	 */
	private int mode = 0;

	List items;

	public SearchHistoryAdapter(Activity activity, int mode, List items) {
		inflater = LayoutInflater.from(activity);
		this.mode = mode;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Outside mode 1 one extra position is counted for the clear row: 3 keywords give a count
		// of 4, while an empty list gives 0, so no lone clear row is shown.
		int count = items.size();
		if (mode != 1 && count != 0) {
			return count + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int i) {
		// Maps positions from the end of the list: with 3 items, position 0 returns items.get(2)
		// and position 2 returns items.get(0).
		return items.get(items.size() - i - 1);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		HistoryViewHolder holder = null;
		String keyword = null;

		// Positions at or past the keyword count are the clear row. It is inflated fresh each time
		// and given no tag.
		if (i >= items.size()) {
			convertView = inflater.inflate(R.layout.search_history_clear, null);
			convertView.setOnClickListener(new ClearHistoryListener(this));
			return convertView;
		} else {
			// Requiring a tag keeps the untagged clear row from being reused as a keyword row.
			if (convertView != null && convertView.getTag() != null) {
				holder = (HistoryViewHolder) convertView.getTag();
			} else {
				holder = new HistoryViewHolder();
				convertView = inflater.inflate(R.layout.search_history_item,
						null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.item_image);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.descText = (TextView) convertView
						.findViewById(R.id.item_des);

				convertView.setTag(holder);
			}
			keyword = (String) items.get(i);
			// The plain keyword and cloud icon are set first, so they remain whenever the "@" form
			// yields no site name.
			if (mode == 1) {
				holder.icon.setImageResource(R.drawable.ic_cloud);
				holder.nameText.setText(keyword);
				holder.descText.setVisibility(View.GONE);

				if (keyword != null && keyword.startsWith("@")) {
					// Drops the leading "@": "@m.site.org" becomes "m.site.org", which is then
					// shown in full as the description.
					keyword = keyword.substring(1, keyword.length());
					String siteName = extractSuffix(keyword);
					if (siteName != null && !siteName.equals("")) {
						holder.nameText.setText(siteName);
						holder.icon.setImageResource(R.drawable.ic_earth);
						holder.descText.setVisibility(View.VISIBLE);
						holder.descText.setText(keyword);
					}
				}
			} else {
				holder.nameText.setText(keyword);
				holder.descText.setVisibility(View.GONE);
				// Outside mode 1 the description is always hidden, and only the icon depends on
				// ListViewUtil.isUrl.
				if (ListViewUtil.isUrl(keyword)) {
					holder.icon.setImageResource(R.drawable.ic_earth);
				} else {
					holder.icon.setImageResource(R.drawable.ic_search);
				}
			}
		}

		return convertView;
	}

	/**
	 * Returns the second dot-separated part, so "m.site.org" gives "site". A text with no dot
	 * gives null, as do null and "", so the row keeps the cloud icon and its raw "@" text.
	 */
	private String extractSuffix(String siteName) {
		String result = null;
		try {
			if (siteName != null && !siteName.equals("")) {
				String[] parts = siteName.split("\\.");
				if (parts != null && parts.length > 1) {
					result = parts[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private class HistoryViewHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView descText;
	}
}
