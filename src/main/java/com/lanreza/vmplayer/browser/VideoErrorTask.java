/*
 * Shows an error on the existing download panel; unlike PopupVideoErrorTask it never creates one.
 */
package com.lanreza.vmplayer.browser;

class VideoErrorTask implements Runnable {
	final BrowserView owner;
	final String title;
	final String message;
	VideoErrorTask(BrowserView owner, String title, String message) {
		this.owner = owner;
		this.title = title;
		this.message = message;
	}
	@Override
	public void run() {
		VideoInfoDialog panel = this.owner.downloadPanel;
		if(panel!=null)
			panel.showError(this.title, this.message, this.owner.webView.getCurrentUrl(), false);
	}
}
