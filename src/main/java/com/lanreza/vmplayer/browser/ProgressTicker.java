/*
 * Timer task that moves the owner's progress bar up by one step per run until it reaches endValue.
 * Once it gets there, it cancels and clears the owner's refreshTimer.
 */
package com.lanreza.vmplayer.browser;

import java.util.TimerTask;

class ProgressTicker extends TimerTask
{
    final int endValue;
    int progress;
    final VideoInfoDialog owner;
    final int startValue;
    
    ProgressTicker(VideoInfoDialog owner, int startValue, int endValue)
    {
        super();
        this.owner = owner;
        this.startValue = startValue;
        this.endValue = endValue;
        progress = startValue;
    }

    public void run()
    {
        // Clamped at endValue. For start 10 and end 12, the runs show 11 and then 12 and stop. A
        // start at or above the end jumps straight to the end.
        progress++;
        if(progress > endValue) {
            progress = endValue;
        }
        owner.progressBar.setProgress(progress);
        if(progress == endValue) {
            owner.refreshTimer.cancel();
            owner.refreshTimer = null;
        }
    }
}
