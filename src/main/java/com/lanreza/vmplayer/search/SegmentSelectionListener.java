/*
 * Moves the view pager to the tapped tab, and PagerChangeListener moves the tab bar back in step
 * when pages change.
 */
package com.lanreza.vmplayer.search;

import com.lanreza.vmplayer.util.TabBar;

class SegmentSelectionListener implements TabBar.OnTabSelectedListener {

	final SearchPage outer;
	
	SegmentSelectionListener(SearchPage outer) {
		this.outer = outer;
	}
	
	@Override
	public void onTabSelected(int pos) {
		outer.viewPager.setCurrentItem(pos);
	}

}
