/*
 * Feeds an ExpandableListView with one group per title in groupNames, each backed by the list at
 * the same index of items. Children are read from the end of their group's list backwards. Each
 * child row shows the entry name, its formatted playback position and an icon chosen by the select
 * mode flag that the owner sets through setSelectMode. Rows are inflated fresh on every call, so a
 * notifyDataSetChanged after changing the flag or an entry's selection redraws every visible row.
 */
package com.lanreza.vmplayer.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.util.List;

public class HistoryAdapter extends BaseExpandableListAdapter {

	private String[] groupNames = null;

	/**
	 * Element g is the list of HistoryEntry objects for group g; it needs at least as many lists
	 * as groupNames has names, since the group count comes from groupNames.
	 */
	private List items = null;

	private LayoutInflater inflater;

	public HistoryAdapter(Activity activity, String[] groupNames, List items) {
		super();
		this.inflater = LayoutInflater.from(activity);
		this.groupNames = groupNames;
		this.items = items;
	}

	/**
	 * Read only when a child view is built, to pick between the selection icons and the arrow
	 * icon.
	 */
	private boolean selectMode = false;

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reverses the child index: with 4 entries, childPosition 0 maps to index 3 and
		// childPosition 3 to index 0; ChildClickListener uses the same mapping.
		int i = (((List) items.get(groupPosition)).size() - childPosition - 1);
		return ((List) items.get(groupPosition)).get(i);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the display position rather than anything tied to an entry, which fits
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup gv = null;
		// convertView is ignored and a new row is inflated on every call.
		gv = (ViewGroup) inflater.inflate(R.layout.play_history_child, null);
		gv.setLayoutParams(lp);

		// children are shown newest first
		int i = (((List) items.get(groupPosition)).size() - childPosition - 1);
		HistoryEntry dt = (HistoryEntry) ((List) items.get(groupPosition)).get(i);

		// Position is in milliseconds, the unit formatTime takes.
		String time = ListViewUtil.formatTime(dt.getPosition());
 
		((TextView) gv.findViewById(R.id.name)).setText(dt.getName());
		((TextView) gv.findViewById(R.id.url)).setText("Last played:" + time); 
		 
		ImageView iv = (ImageView) gv.findViewById(R.id.ivSelect);
		// In select mode the icon mirrors the entry's selected flag; outside it every row shows
		// the same arrow icon.
		if (selectMode) {
			if (dt.isSelected()) {				
				iv.setImageResource(R.drawable.ic_selected);
			} else {
				iv.setImageResource(R.drawable.ic_unselect);
			}
		} else {  
			iv.setImageResource(R.drawable.ic_right); 
		}
		return gv;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) items.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groupNames.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup gv = null;
		gv = (ViewGroup) inflater.inflate(R.layout.play_history_group, null);
		gv.setLayoutParams(lp);
		
		ImageView iv=(ImageView)gv.findViewById(R.id.gicon);
		TextView tv=(TextView)gv.findViewById(R.id.name);
		// Positions 0 and 1 get their own icon and background; every later group shares the third
		// set.
		if(groupPosition==0){
			iv.setImageResource(R.drawable.ic_his_icon1);
			tv.setBackgroundResource(R.drawable.ic_his_bg1);
		}else if(groupPosition==1){
			iv.setImageResource(R.drawable.ic_his_icon2);
			tv.setBackgroundResource(R.drawable.ic_his_bg2);
		}else{
			iv.setImageResource(R.drawable.ic_his_icon3);
			tv.setBackgroundResource(R.drawable.ic_his_bg3);
		}
		
		((TextView) gv.findViewById(R.id.name))
				.setText(groupNames[groupPosition]);
		
		// The tip shows the group's entry count, e.g. 2 entries show "2", while an empty group
		// shows a placeholder text.
		int num=((List) items.get(groupPosition)).size();
		if (num > 0) {
			((TextView) gv.findViewById(R.id.tip)).setText(String.valueOf(num));
		} else {
			((TextView) gv.findViewById(R.id.tip)).setText("No History");
		}
		
		ImageView iv1 = (ImageView) gv.findViewById(R.id.icon);
		if (isExpanded) { 
			iv1.setImageResource(R.drawable.filter_up);
		} else {			
			iv1.setImageResource(R.drawable.filter_down);
		}		
		return gv;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The list is never reported as empty, even when every group has zero entries.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	/**
	 * Only stores the flag; the caller has to call notifyDataSetChanged before rows change.
	 */
	public void setSelectMode(boolean b) {
		this.selectMode = b;
	}
  
}
