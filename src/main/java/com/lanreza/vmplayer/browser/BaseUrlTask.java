/*
 * Abstract base for URL tasks: subclasses decide whether a URL is allowed and how to process it,
 * and runAsync hands this task and the URL to an AnalyticsRunnable on a new thread.
 */
package com.lanreza.vmplayer.browser;

public abstract class BaseUrlTask {
	public interface TaskListener {
		public void onResult(String key, String result);

		public void onStatus(int progress, int total, String info);
	}

	public TaskListener listener;

	public abstract boolean isAllowed(String url);

	public abstract void process(String url);

	public void runAsync(String url) {
		new Thread(new AnalyticsRunnable(this, url)).start();
	}
}
