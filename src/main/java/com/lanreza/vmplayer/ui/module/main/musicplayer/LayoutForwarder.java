/*
 * Runs the stylus and cover animation once, after the pager's first global layout, when the tagged
 * cover pages exist, then unregisters itself so later layouts skip it.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import android.view.ViewTreeObserver;

class LayoutForwarder implements ViewTreeObserver.OnGlobalLayoutListener {
    final MusicPlayerFragment fragment;

    LayoutForwarder(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.updateStylusAnimation();
        fragment.albumPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
