package com.lanreza.vmplayer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a page slide. A page that slid out (gone) is hidden, and it leaves the container once it
 * is no longer in the screen stack.
 */
class SlideAnimationListener implements Animation.AnimationListener {
	final StackedScreen screen;
	final Boolean gone;

	SlideAnimationListener(StackedScreen screen, Boolean gone) {
		this.screen = screen;
		this.gone = gone;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The slide is over, so clicks and back, ignored while rootView holds an animation, work
		// again.
		screen.rootView.clearAnimation();
		if (gone) {
			screen.rootView.setVisibility(View.INVISIBLE);
			if (!StackedScreen.screenStack.contains(screen)) {
				screen.detachFromContainer();
			}
		}
	}
}
