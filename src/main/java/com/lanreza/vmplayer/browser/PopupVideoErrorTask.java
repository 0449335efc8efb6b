/*
 * Shows an error on a new download panel built from the browser's rule and URL.
 */
package com.lanreza.vmplayer.browser;

class PopupVideoErrorTask implements Runnable {
    final BrowserView owner;
    final String title;
    final String message;

    PopupVideoErrorTask(BrowserView owner, String title, String message) {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        // If a panel already exists it is left as it is, so a second error never replaces it.
        if (owner.downloadPanel == null) {
            owner.downloadPanel = new VideoInfoDialog(owner, owner.context, owner.filterRule, owner.webView.getUrl());
            owner.downloadPanel.showError(title, message, owner.webView.getCurrentUrl(), false);
        }
    }
}
