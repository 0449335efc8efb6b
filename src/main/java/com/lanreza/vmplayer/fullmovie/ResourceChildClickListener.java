/*
 * Plays the resource of the tapped child's group. i is the group position, so every child of a
 * group opens the same resource; the method returns false.
 */
package com.lanreza.vmplayer.fullmovie;

import android.view.View;
import android.widget.ExpandableListView;

class ResourceChildClickListener implements
		ExpandableListView.OnChildClickListener {
	final MovieDetailPage page;

	ResourceChildClickListener(MovieDetailPage page) {
		this.page = page;
	}

	@Override
	public boolean onChildClick(ExpandableListView expandablelistview, View v,
			int i, int j, long l) {
		page.playResource(i);
		return false;
	}
}
