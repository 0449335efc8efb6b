/*
 * Handles taps on history rows. In select mode it flips the tapped entry's selected flag, redraws
 * the list and refreshes the fragment's button labels; otherwise it passes the entry's name, url,
 * saved position and playing type to the player dispatcher.
 */
package com.lanreza.vmplayer.history;

import android.view.View;
import android.widget.ExpandableListView;

import com.lanreza.vmplayer.player.PlayerDispatcher;

import java.util.List;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final HistoryFragment fragment;

	ChildClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// Maps the displayed row to the same reversed index the adapter reads, e.g. with 3 entries
		// row 0 is index 2 and row 2 is index 0.
		int i = (((List) fragment.groups.get(groupPosition)).size()
				- childPosition - 1);
		HistoryEntry dt = (HistoryEntry) ((List) fragment.groups
				.get(groupPosition)).get(i);

		if (fragment.selectMode) {
			 
			dt.setSelected(!dt.isSelected());
			fragment.adapter.notifyDataSetChanged(); 

			fragment.updateButtons();

		} else {
 
			PlayerDispatcher.getInstance().play(fragment.activity,dt.getName(),dt.getUrl(),dt.getPosition(),dt.getPlayingType());

		}

		return false;
	}

}
