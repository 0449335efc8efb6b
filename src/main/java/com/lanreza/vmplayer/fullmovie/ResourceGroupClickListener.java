/*
 * Plays the tapped group's resource through playResource and returns true, consuming the click so
 * the list does not toggle the group itself.
 */
package com.lanreza.vmplayer.fullmovie;

import android.view.View;
import android.widget.ExpandableListView;

class ResourceGroupClickListener implements
		ExpandableListView.OnGroupClickListener {
	final MovieDetailPage page;

	ResourceGroupClickListener(MovieDetailPage page) {
		this.page = page;
	}

	@Override
	public boolean onGroupClick(ExpandableListView expandablelistview, View v,
			int i, long l) {
		page.playResource(i);
		return true;
	}
}
