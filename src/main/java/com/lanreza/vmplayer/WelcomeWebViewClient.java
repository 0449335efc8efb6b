/*
 * WebView client for the welcome screen that loads only URLs starting with "file" in the view and
 * blocks navigation to any other URL.
 */
package com.lanreza.vmplayer;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WelcomeWebViewClient extends WebViewClient {
	final WelcomeActivity activity;

	WelcomeWebViewClient(WelcomeActivity act) {
		activity = act;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null URL or one that does not start with "file" is not loaded.
		if (url != null && url.startsWith("file")) {
			view.loadUrl(url);
		}
		// Returning true always tells the WebView that navigation was handled here, so other URLs
		// are simply dropped.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
}
