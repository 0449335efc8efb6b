/*
 * Moves the progress bar one step per timer tick on the handler's thread.
 */
package com.lanreza.vmplayer.browser;

class ProgressUpdater implements Runnable {
    final ProgressTimerTask task;

    ProgressUpdater(ProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        int value = task.owner.progressBar.getProgress();
        // The bar stops at 96: a value of 95 becomes 96, and 96 or more is left unchanged.
        if (value <= 95) {
            task.owner.progressBar.setProgress(++value);
        }
    }
}
