package com.lanreza.vmplayer.search;

import android.support.v4.view.ViewPager;

class PagerChangeListener implements ViewPager.e {

	final SearchPage outer;
	
	PagerChangeListener(SearchPage outer) {
		this.outer = outer;
	}
	
	@Override
	public void a(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void b(int state) {
		
	}

	/**
	 * Records the position as pagerIndex and selects the tab with the same index.
	 */
	@Override
	public void a(int position) {
		outer.pagerIndex = position;
			outer.tabBar.selectTab(outer.pagerIndex);
	}

}
