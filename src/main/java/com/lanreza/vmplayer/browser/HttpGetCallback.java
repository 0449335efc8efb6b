package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.util.HttpRequestTask.ResponseCallback;

class HttpGetCallback implements ResponseCallback {
	final JsHttpBridge owner;
	final String url;

	HttpGetCallback(JsHttpBridge owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	@Override
	public void onResponse(String text) {
		if(owner.lastUrl == url) {
			owner.response = text;
			owner.onComplete(url);
		}
	}
}
