/*
 * Passes one progress step to the browser's current download panel.
 */
package com.lanreza.vmplayer.browser;

class UpdateProgressTask implements Runnable {
    final BrowserView owner;
    final int progress;
    final int max;
    final String message;

    UpdateProgressTask(BrowserView owner, int progress, int max, String message) {
        this.owner = owner;
        this.progress = progress;
        this.max = max;
        this.message = message;
    }

    @Override
    public void run() {
        // With no panel open, the step is dropped.
        if (owner.downloadPanel != null) {
            owner.downloadPanel.updateProgress(progress, max, message);
        }
    }
}
