/*
 * Builds the browser's download panel and shows the video info in popup mode (falls true).
 */
package com.lanreza.vmplayer.browser;

class PopupVideoInfoTask implements Runnable {
    final BrowserView owner;
    final String videoInfo;

    PopupVideoInfoTask(BrowserView owner, String videoInfo) {
        this.owner = owner;
        this.videoInfo = videoInfo;
    }

    @Override
    public void run() {
        // If a panel already exists it keeps its content and nothing is shown.
        if (owner.downloadPanel == null) {
            owner.downloadPanel = new VideoInfoDialog(owner, owner.context, owner.filterRule, owner.webView.getUrl());
            owner.downloadPanel.showVideoInfo(videoInfo, owner.webView.getCurrentUrl(), true);
        }
    }
}
