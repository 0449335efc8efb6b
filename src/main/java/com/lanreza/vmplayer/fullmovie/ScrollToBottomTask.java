/*
 * Scrolls the page's scroll view to its bottom; it is queued when the last resource group expands.
 */
package com.lanreza.vmplayer.fullmovie;

import android.view.View;

class ScrollToBottomTask implements Runnable {
	final ResourceGroupExpandListener parent;

	ScrollToBottomTask(ResourceGroupExpandListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.page.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
