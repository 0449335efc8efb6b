/*
 * Launch screen that either shows a privacy policy page with an accept checkbox and button, or
 * moves on to MainActivity after a short delay. The choice depends on two AppConfig values, appid
 * and gp_mark. navigateToMain starts MainActivity and finishes this activity, so back does not
 * return to it. The back key walks the WebView's page history before the default handling applies.
 */
package com.lanreza.vmplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.util.AppConfig;

public class WelcomeActivity extends Activity {

	private WebView webview;
	/**
	 * Delay in milliseconds before moving on when no policy page is shown.
	 */
	private long interval = 500;
	private RelativeLayout welcomeLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		welcomeLayout = (RelativeLayout) findViewById(R.id.rlytWel);
		webview = (WebView) findViewById(R.id.wbWel);
		String gp_mark = AppConfig.getValue("gp_mark");
		// The privacy page shows only for the appid "com.lanreza.vmplayer.app.gp" and only while
		// gp_mark is null or empty. Every other launch moves on to MainActivity after interval ms.
		if (isGooglePlayBuild() && (gp_mark == null || gp_mark.equals(""))) {
			welcomeLayout.setVisibility(View.VISIBLE);
			showPrivacyPolicy();
		} else {
			welcomeLayout.setVisibility(View.GONE);
			new Handler().postDelayed(new DelayedStart(this), interval);
		}
	}

	/**
	 * Load privacy policy HTML from assets and show the agree button.
	 */
	private void showPrivacyPolicy() {
		Resources res = this.getResources();

		// The policy HTML is loaded from the app's bundled assets rather than the network.
		webview.loadUrl("file:///android_asset/www/privacy_claim.html");
		webview.setWebViewClient(new WelcomeWebViewClient(this));

		Button btnAccept = (Button) findViewById(R.id.btn_accept);
		btnAccept.setTextColor(res.getColor(R.color.black));
		btnAccept.setOnClickListener(new AgreeClickListener(this));

		CheckBox checkbox = (CheckBox) findViewById(R.id.cb_accept);
		// The box starts checked, and changes to it go to ToggleEnableListener along with the
		// accept button.
		checkbox.setChecked(true);
		checkbox.setOnCheckedChangeListener(
			new ToggleEnableListener(this, btnAccept, res));
	}

	/**
	 * Navigate to MainActivity.
	 */
	final void navigateToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history to go back to; otherwise the default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isGooglePlayBuild() {
		String appid = AppConfig.getValue("appid");
		return "com.lanreza.vmplayer.app.gp".equals(appid);
	}
}
