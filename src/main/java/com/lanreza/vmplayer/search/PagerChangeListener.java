package com.lanreza.vmplayer.search;

import android.support.v4.view.ViewPager;

class PagerChangeListener implements ViewPager.OnPageChangeListener {

	final SearchPage outer;
	
	PagerChangeListener(SearchPage outer) {
		this.outer = outer;
	}
	
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	/**
	 * Records the position as searchCategory and selects the tab with the same index.
	 */
	@Override
	public void onPageSelected(int position) {
		outer.searchCategory = position;
			outer.tabBar.selectTab(outer.searchCategory);
	}

}
