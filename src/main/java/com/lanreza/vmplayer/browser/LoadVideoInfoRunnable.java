package com.lanreza.vmplayer.browser;

class LoadVideoInfoRunnable implements Runnable {
	final BrowserView owner;
	final String code;
	final String message;
	LoadVideoInfoRunnable(BrowserView owner, String code, String message) {
		this.owner = owner;
		this.code = code;
		this.message = message;
	}
	@Override
	public void run() {
		VideoInfoDialog panel = this.owner.downloadPanel;
		if(panel!=null)
			panel.showError(this.code, this.message, this.owner.webView.getCurrentUrl(), false);
	}
}
