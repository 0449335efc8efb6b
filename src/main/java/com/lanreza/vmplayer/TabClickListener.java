/*
 * Forwards a tab tap to the home view pager, whose page listener then updates the tab state.
 */
package com.lanreza.vmplayer;

import com.lanreza.vmplayer.util.TabBar;

class TabClickListener implements TabBar.OnTabSelectedListener {
	final HomeView home;

	TabClickListener(HomeView h) {
		home = h;
	}

	@Override
	public void onTabSelected(int index) {
		home.viewPager.setCurrentItem(index);
	}
}
