/*
 * Animation listener kept with the animation it controls. Each time the animation repeats, it sets
 * a 7000 ms start offset on that stored animation instead of on the callback argument.
 */
package com.lanreza.vmplayer.browser;

import android.view.animation.Animation;

class RepeatOffsetListener implements Animation.AnimationListener {
    final BrowserView owner;
    final Animation animation;

    RepeatOffsetListener(BrowserView owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
        animation.setStartOffset(7000);
    }

    @Override
    public void onAnimationEnd(Animation anim) {
    }
}
