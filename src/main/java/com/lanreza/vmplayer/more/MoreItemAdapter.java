/*
 * List adapter that shows each entry of the given list as a text row, reusing recycled rows
 * through a holder stored in the view tag.
 */
package com.lanreza.vmplayer.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanreza.ucplayer.R;

import java.util.List;

public class MoreItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public MoreItemAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry; callers that want the text must index the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// The row is inflated with no parent, then the holder is tagged on it so that a
			// recycled view skips findViewById.
			convertView = inflater.inflate(R.layout.more_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every entry must be a CharSequence, or this cast throws.
		CharSequence item = (CharSequence) items.get(position);
		holder.nameView.setText(item);
		return convertView;
	}

	private static class ViewHolder {
		TextView nameView;
	}
}
