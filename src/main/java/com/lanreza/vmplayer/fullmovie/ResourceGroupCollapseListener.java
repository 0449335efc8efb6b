/*
 * On collapse, hands the resource list and group position to ListViewUtil.onGroupCollapsed,
 * mirroring the expand listener.
 */
package com.lanreza.vmplayer.fullmovie;

import android.widget.ExpandableListView;

import com.lanreza.vmplayer.util.ListViewUtil;

class ResourceGroupCollapseListener implements
		ExpandableListView.OnGroupCollapseListener {
	final MovieDetailPage page;

	ResourceGroupCollapseListener(MovieDetailPage page) {
		this.page = page;
	}

	@Override
	public void onGroupCollapse(int i) {
		ListViewUtil.onGroupCollapsed(page.resourceList, i);
	}
}
