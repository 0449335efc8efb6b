/*
 * Posted to the UI thread by postShowDownload; it re-runs updateDownloadBar there.
 */
package com.lanreza.vmplayer.browser;

class ShowDownloadRunnable implements Runnable {
	final BrowserView owner;
	ShowDownloadRunnable(BrowserView owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		this.owner.updateDownloadBar();
	}
}
