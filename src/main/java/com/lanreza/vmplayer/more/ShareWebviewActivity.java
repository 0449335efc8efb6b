/*
 * Hosts the web fallback for sharing. It loads the URL from the url intent extra in a web view
 * with JavaScript, DOM storage and zoom enabled, shows a progress bar while pages load, and offers
 * back and refresh buttons.
 */
package com.lanreza.vmplayer.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.util.CrashHandler;

public class ShareWebviewActivity extends Activity {

    WebView webView;
    private ImageButton backButton;
    private ImageButton refreshButton;
    ProgressBar progressBar;

    /**
     * Set by ShareWebViewClient after its single redirect back to the share URL, so later visits
     * to that root load normally.
     */
    boolean twitterRedirected = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_webview);
        // Registers this activity with the crash handler before any view is set up.
        CrashHandler.getInstance().addActivity(this);

        String url = getIntent().getStringExtra("url");

        backButton = (ImageButton) this.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new FinishClickListener(this));

        refreshButton = (ImageButton) this.findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new ReloadClickListener(this));

        webView = (WebView) this.findViewById(R.id.shareWebview);
        progressBar = (ProgressBar) this.findViewById(R.id.loadingProgressBar);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // The same URL is handed to the client as the redirect target, so the client can return to
        // it once.
        webView.setWebViewClient(new ShareWebViewClient(this, url));

        webView.loadUrl(url);
    }

}
