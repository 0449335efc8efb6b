/*
 * Completes httpPost. If this callback is still the bridge's latest by reference, it saves the
 * text for getHttpRes and calls onComplete with the callback name.
 */
package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.util.HttpRequestTask.ResponseCallback;

class HttpPostCallback implements ResponseCallback {
	final JsHttpBridge owner;
	final String callback;

	HttpPostCallback(JsHttpBridge owner, String callback) {
		this.owner = owner;
		this.callback = callback;
	}
	@Override
	public void onResponse(String text) {
		if(owner.lastCallback == callback) {
			owner.response = text;
			owner.onComplete(callback);
		}
	}
}
