/*
 * Resizes the resource list to its content with ListViewUtil.fitHeight, then smoothly scrolls the
 * page back to the top.
 */
package com.lanreza.vmplayer.fullmovie;

import com.lanreza.vmplayer.util.ListViewUtil;

class ScrollToTopTask implements Runnable {
	final MovieDetailPage page;

	ScrollToTopTask(MovieDetailPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		ListViewUtil.fitHeight(page.resourceList);
		page.scrollView.smoothScrollTo(0, 0);
	}
}
