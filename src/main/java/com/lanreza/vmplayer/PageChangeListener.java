package com.lanreza.vmplayer;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final HomeView home;

	PageChangeListener(HomeView h) {
		home = h;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Turned off before tabIndex changes, because setEditMode acts on the tab at the current
		// index.
		home.setEditMode(false);
		// 选择相应的标签
		home.tabIndex = index;
		home.tabBar.selectTab(home.tabIndex);

		if (home.tabIndex == 1 && home.recentTab != null) {
			home.recentTab.refresh(false);
		}
	}
}
