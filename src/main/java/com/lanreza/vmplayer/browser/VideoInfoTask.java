/*
 * Runnable that hands one piece of video info to the browser: a retry through the owner's fetch
 * task when one exists, otherwise straight to the download panel.
 */
package com.lanreza.vmplayer.browser;

class VideoInfoTask implements Runnable {
	final BrowserView owner;
	final String videoInfo;
	VideoInfoTask(BrowserView owner, String videoInfo) {
		this.owner = owner;
		this.videoInfo = videoInfo;
	}
	
	@Override
	public void run() {
		if(this.owner.fetchTask != null) {
			if(owner.downloadPanel!=null)
				owner.downloadPanel.cancelPending(false, false);
			// The filter rule's checkType is passed only when a rule is set; otherwise the retry
			// gets null.
			this.owner.fetchTask.retryUrl(videoInfo, this.owner.webView.getCurrentUrl(), this.owner, this.owner.filterRule==null?null:this.owner.filterRule.checkType);
		} else {
			if(owner.downloadPanel!=null)
				owner.downloadPanel.showVideoInfo(videoInfo, this.owner.webView.getCurrentUrl(), false);
		}
	}
	
}
