/*
 * Timer task that hands each tick to the owner's handler to advance the progress bar.
 */
package com.lanreza.vmplayer.browser;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final BrowserView owner;

    ProgressTimerTask(BrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(new ProgressUpdater(this));
    }
}
