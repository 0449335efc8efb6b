package com.lanreza.vmplayer.browser.download;

import java.util.TimerTask;

// Moves the progress bar one step per tick until the end value is reached.
class ProgressTimerTask extends TimerTask {
    
    final int start, end;
    int i;
    final DownloadDialog owner;
    
    ProgressTimerTask(DownloadDialog o, int s, int e) {
        owner = o;
        start = s;
        end = e;
        i = start;
    }
    @Override
    public void run() {

        // Clamping to end means a start at or past end finishes on the first tick, and the
        // equality test below always stops the timer.
        i++;
        if (i > end) {

            i = end;
        }

        owner.progressBar.setProgress(i);
        
        if (i == end)
        {
            owner.timer.cancel();
            owner.timer = null;
            return;
        }

    }
}
