package com.lanreza.vmplayer.ui.module.main.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.lanreza.ucplayer.R;

/**
 * Plays an online link's page in a WebView; PlayerWebViewClient keeps its links inside and shows
 * the progress view while a page loads.
 */
public class WebViewPlayerActivity extends Activity {
	WebView webView;
	View progressView;

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, WebViewPlayerActivity.class);
		intent.putExtra("Url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview_player);
		progressView = findViewById(R.id.pb_loading);
		webView = (WebView) findViewById(R.id.wv_player);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PlayerWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("Url"));
	}
}
