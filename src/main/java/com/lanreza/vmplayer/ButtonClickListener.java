package com.lanreza.vmplayer;

import android.view.View;

/**
 * One listener per ButtonScreen is shared by every id it registers, and clicks are dispatched by
 * view id.
 */
class ButtonClickListener implements View.OnClickListener {
	final ButtonScreen screen;
	
	ButtonClickListener(ButtonScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		// Forward clicks only while the screen isn't animating
		if ( screen.rootView.getAnimation() == null ) {
			// Clicks that arrive mid-slide are dropped, so a second transition cannot start during
			// one.
			screen.onViewClicked(view, view.getId());
		}
	}
}
