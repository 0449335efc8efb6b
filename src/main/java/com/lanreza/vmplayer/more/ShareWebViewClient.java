/*
 * Keeps all navigation inside the share web view and drives its progress bar. On the first
 * navigation to the mobile Twitter root, it loads the original share URL instead. This happens
 * once per activity, because the flag lives on the activity.
 */
package com.lanreza.vmplayer.more;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShareWebViewClient extends WebViewClient {
    final ShareWebviewActivity activity;
    final String redirectUrl;

    ShareWebViewClient(ShareWebviewActivity activity, String redirectUrl) {
        this.activity = activity;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!activity.twitterRedirected && "https://mobile.twitter.com/".equals(url)) {
            activity.twitterRedirected = true;
            view.loadUrl(redirectUrl);
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the view that the URL was already loaded above, so no outside
        // browser opens.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }
}
