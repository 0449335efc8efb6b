package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.util.HttpRequestTask.ResponseCallback;

class HttpGetAllCallback implements ResponseCallback {
	final JsHttpBridge owner;
	final String url;
	HttpGetAllCallback(JsHttpBridge owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	@Override
	public void onResponse(String text) {
		if(owner.lastUrl == url) {
			owner.tryFinish(url);
		}
	}
}
