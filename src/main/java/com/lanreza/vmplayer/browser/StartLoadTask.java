package com.lanreza.vmplayer.browser;

class StartLoadTask implements Runnable {
    final BrowserView owner;
    final String url;
    final String tag;

    StartLoadTask(BrowserView owner, String url, String tag) {
        this.owner = owner;
        this.url = url;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (owner.downloadPanel == null) {
            owner.downloadPanel = new VideoInfoDialog(owner, owner.context, owner.filterRule, owner.webView.getUrl());
            owner.downloadPanel.showError(url, tag, owner.webView.getCurrentUrl(), false);
        }
    }
}
