/*
 * Keeps all navigation inside WebViewPlayerActivity's webView and shows its progressView from each
 * page start until that page finishes.
 */
package com.lanreza.vmplayer.ui.module.main.online;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PlayerWebViewClient extends WebViewClient {
	final WebViewPlayerActivity activity;

	PlayerWebViewClient(final WebViewPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 所有链接都在当前WebView中打开
		activity.webView.loadUrl(url);
		// Returning true tells WebView the URL was handled here, since loadUrl was already issued
		// above.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressView.setVisibility(View.GONE);
	}
}
