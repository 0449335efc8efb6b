/*
 * Runs a task's process step on the stored text, first reporting status 0 of 100 to the listener
 * and turning any exception into an "error" result instead of letting it escape.
 */
package com.lanreza.vmplayer.browser;

class AnalyticsRunnable implements Runnable {
	final BaseUrlTask owner;
	final String text;
	AnalyticsRunnable(BaseUrlTask owner, String text) {
		this.owner = owner;
		this.text = text;
	}
	@Override
	public void run() {
		this.owner.listener.onStatus(0, 100, "Analyticsing..");
		
		try {
			this.owner.process(text);
			
		} catch(Exception e) {
			this.owner.listener.onResult("error", "AnalyticsClient:" + e.toString());
		}
	}
}
