/*
 * Finishes hiding the player controls once the animation it listens to ends. It removes the
 * controller view from the layout, dims the buttons and reschedules handler message 3 for three
 * seconds later.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.view.View;
import android.view.animation.Animation;

class ControllerAnimationListener implements Animation.AnimationListener{

    final MediaController controller;


    ControllerAnimationListener(MediaController controller) {
        this.controller  = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        controller.mediaControllerView.setVisibility(View.GONE);
        controller.setButtonBrightness(false);
        // Removing before posting leaves a single pending message 3 even after repeated hides.
        controller.handler.removeMessages(3);
        controller.handler.sendEmptyMessageDelayed(3, 3000L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
