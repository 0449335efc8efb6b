/*
 * Stores the GET response on the bridge and reports completion, but only while its callback is the
 * very string object last registered, so answers to superseded calls are ignored.
 */
package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.util.HttpRequestTask.ResponseCallback;

class HttpGetCallback implements ResponseCallback {
	final JsHttpBridge owner;
	final String callback;

	HttpGetCallback(JsHttpBridge owner, String callback) {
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
