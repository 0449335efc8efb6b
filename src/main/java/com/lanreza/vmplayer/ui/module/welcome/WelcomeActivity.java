/*
 * Decides at launch between a short delayed start and a privacy screen. If the appid does not
 * match isGooglePlayBuild's value, or "gp_mark" is already stored, the layout is hidden and
 * SplashRunnable is posted after splashDelay. Otherwise the privacy HTML is shown in a WebView,
 * with a checkbox and an accept button wired to AcceptCheckListener and AcceptClickListener, which
 * calls enterMain. The back key steps back through the WebView's history before normal handling.
 */
package com.lanreza.vmplayer.ui.module.welcome;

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
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.lanreza.vmplayer.util.AppConfig;

public class WelcomeActivity extends Activity {
	private RelativeLayout splashLayout;

	private WebView webView;

	private long splashDelay = 500l;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.welcome);
		splashLayout = (RelativeLayout) findViewById(R.id.rlytWel);
		webView = (WebView) findViewById(R.id.wbWel);

		String claim = AppConfig.getValue("gp_mark");
		// An empty stored value counts as not accepted, the same as null.
		if (!isGooglePlayBuild() || (claim != null && !claim.equals(""))) {
			splashLayout.setVisibility(View.GONE);
			(new Handler()).postDelayed(new SplashRunnable(this), splashDelay);
		} else {
			splashLayout.setVisibility(View.VISIBLE);
			showPrivacyView();
		}
	}

	private void showPrivacyView() {
		Resources resources = this.getResources();
		webView.loadUrl("file:///android_asset/www/privacy_claim.html");
		webView.setWebViewClient(new PrivacyWebViewClient(this));

		Button claimButton = (Button)findViewById(R.id.btn_accept);
		claimButton.setTextColor(resources.getColor(R.color.black));
		claimButton.setOnClickListener(new AcceptClickListener(this));

		CheckBox acceptBox = (CheckBox)findViewById(R.id.cb_accept);
		// Checked before the listener is attached, so no callback runs; the black text set above
		// matches the checked state.
		acceptBox.setChecked(true);
		acceptBox.setOnCheckedChangeListener(new AcceptCheckListener(this, claimButton, resources));
	}

	final void enterMain() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes this screen from the back stack, so pressing back in MainActivity does
		// not return here.
		finish();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private boolean isGooglePlayBuild() {
		String appid = AppConfig.getValue("appid");
		return "com.lanreza.vmplayer.app.gp".equals(appid);
	}
}
