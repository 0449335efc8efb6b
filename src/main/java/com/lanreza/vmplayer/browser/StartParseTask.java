package com.lanreza.vmplayer.browser;

class StartParseTask implements Runnable {
    final BrowserView owner;
    final String url;

    StartParseTask(BrowserView owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        if (owner.downloadPanel == null) {
            owner.downloadPanel = new VideoInfoDialog(owner, owner.context, owner.filterRule, owner.webView.getUrl());
            owner.downloadPanel.showVideoInfo(url, owner.webView.getCurrentUrl(), true);
        }
    }
}
