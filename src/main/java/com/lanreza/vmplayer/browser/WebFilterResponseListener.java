/*
 * Links an HttpTask result to its WebFilterRequest, passing the response text on and returning
 * whether a rule was built from it.
 */
package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.net.HttpTask.ResultListener;

class WebFilterResponseListener implements ResultListener {
	final WebFilterManager.WebFilterRequest request;

	WebFilterResponseListener(WebFilterManager.WebFilterRequest request) {
		this.request = request;
	}

	@Override
	public boolean onResult(String response) {
		return request.handleResponse(response);
	}
}
