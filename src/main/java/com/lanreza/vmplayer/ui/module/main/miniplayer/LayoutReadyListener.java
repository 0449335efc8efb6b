/*
 * Starts or clears the album-cover rotation after the pager's first global layout, when its pages
 * exist, then unregisters itself so it runs only once.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	final MiniPlayerFragment owner;

	LayoutReadyListener(MiniPlayerFragment miniplayerfragment) {
		owner = miniplayerfragment;
	}

	@Override
	public void onGlobalLayout() {
		owner.updateAlbumRotation();
		owner.viewPager.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}
}
