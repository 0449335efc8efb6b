package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.util.HttpRequestTask.ResponseCallback;

class HttpReqCallback implements ResponseCallback {
	final JsHttpBridge owner;
	final String url;

	HttpReqCallback(JsHttpBridge owner, String url) {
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
