/*
 * Completes one request of a batch. While its callback is still the bridge's latest, it asks
 * tryFinish whether every batch request is done.
 */
package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.util.HttpRequestTask.ResponseCallback;

class HttpGetAllCallback implements ResponseCallback {
	final JsHttpBridge owner;
	final String callback;
	HttpGetAllCallback(JsHttpBridge owner, String callback) {
		this.owner = owner;
		this.callback = callback;
	}
	@Override
	public void onResponse(String text) {
		if(owner.lastCallback == callback) {
			owner.tryFinish(callback);
		}
	}
}
