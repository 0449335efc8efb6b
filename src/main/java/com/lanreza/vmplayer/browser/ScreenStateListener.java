/*
 * Reacts to screen broadcasts from ScreenReceiver on behalf of WebBrowserView. Turning the screen
 * off pauses the owner's video. Screen-on and user-present events are only logged.
 */
package com.lanreza.vmplayer.browser;

import android.util.Log;

import com.lanreza.vmplayer.util.ScreenReceiver;

class ScreenStateListener implements ScreenReceiver.ScreenListener {
    final WebBrowserView owner;

    ScreenStateListener(WebBrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void onUserPresent() {
        Log.w("onUserPresent", "onUserPresent");
    }

    @Override
    public void onScreenOn() {
        Log.w("onScreenOn", "onScreenOn");
    }

    @Override
    public void onScreenOff() {
        owner.pauseVideo();
    }
}
