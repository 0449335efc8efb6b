/*
 * Ease-out interpolator used for page slides, rising fast then flattening; for example, input 0.5
 * gives 0.96875.
 */
package com.lanreza.vmplayer;

import android.view.animation.Interpolator;

/**
 * An ease-out interpolator: f(x) = (x - 1)^5 + 1
 */
final class QuinticEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * (t * t * t * t) + 1;
    }
}
