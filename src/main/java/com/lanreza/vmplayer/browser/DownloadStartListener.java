/*
 * Listener that WebBrowserView registers for its WebView's download-start events. It keeps a
 * reference to the owning view.
 */
package com.lanreza.vmplayer.browser;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final WebBrowserView owner;

    DownloadStartListener(WebBrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
