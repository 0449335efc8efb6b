package com.lanreza.vmplayer.util;

import java.util.TimerTask;

/**
 * Queues a full batch and sends the oldest waiting one, on the uploader's timer.
 */
class FlushTimerTask extends TimerTask {
	final Analytics.AnalyticsUploader uploader;

	FlushTimerTask(Analytics.AnalyticsUploader uploader, Analytics analytics) {
		this.uploader = uploader;
	}

	@Override
	public void run() {
		uploader.flushPending();
	}
}
