package com.lanreza.vmplayer.browser;

class ProcessUrlRunnable implements Runnable {
	final BrowserView owner;
	final String url;
	ProcessUrlRunnable(BrowserView owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void run() {
		if(this.owner.fetchTask != null) {
			if(owner.downloadPanel!=null)
				owner.downloadPanel.cancelPending(false, false);
			this.owner.fetchTask.retryUrl(url, this.owner.webView.getCurrentUrl(), this.owner, this.owner.filterRule==null?null:this.owner.filterRule.checkType);
		} else {
			if(owner.downloadPanel!=null)
				owner.downloadPanel.showVideoInfo(url, this.owner.webView.getCurrentUrl(), false);
		}
	}
	
}
