/*
 * Settings-style screen opened from the home fragment: it shows the app version, binds an
 * auto-update toggle to the "@pau" config key, and routes row taps to update checking, a feedback
 * screen, a market page, sharing, or closing itself via the back stack. Most taps also log an
 * analytics click event. The feedback fragment is created once and added on top of this screen
 * rather than replacing it.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.more.ShareHelper;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.module.main.lists.feedback.FeedbackFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.UpdateManager;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

	private ToggleButton autoUpdateToggle;
	private TextView versionText;
	private FeedbackFragment feedbackFragment;

	public MoreFragment() {
		// The title is also used as the tag MainFragment replaces it under.
		title = "More";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_more, container, false);

		initViews();
		onViewsReady();

		return rootView;
	}

	@Override
	protected void initialize() {

	}

	protected void initViews() {
		setClickListener(R.id.iv_back, this);

		setClickListener(R.id.rl_check_update, this);
		setClickListener(R.id.rl_auto_update, this);
		setClickListener(R.id.rl_feedback, this);
		setClickListener(R.id.rl_rate_app, this);
		setClickListener(R.id.rl_share_app, this);

		versionText = (TextView) findViewInRoot(R.id.tv_app_version);
		versionText.setText(getAppVersion());

		autoUpdateToggle = (ToggleButton) findViewInRoot(R.id.tb_auto_update);

		// Synced before the listener is attached, so setting the initial state neither rewrites
		// the key nor logs a click.
		syncAutoUpdateToggle();

		autoUpdateToggle.setOnCheckedChangeListener(new AutoUpdateSwitchListener(
				this));
	}

	protected void onViewsReady() {

	}

	private String getAppVersion() {
		String version = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// If the lookup throws, the catch below puts in a localised unknown-version string
			// rather than leaving the empty default.
			version = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = getResources().getString(R.string.fragment_more_unknown_version);
		}
		return version;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.iv_back: {
			// Pops the top back stack entry, which undoes the transaction that showed this screen
			// when it is the latest.
			fragmentManager.popBackStack();
		}
			break;

		case R.id.rl_check_update: {
			new UpdateManager(getActivity()).checkForUpdate(true);
			Analytics.getInstance().log("click", "region", "more_check_update");
		}
			break;

		case R.id.rl_feedback: {
			if (feedbackFragment == null) {
				feedbackFragment = new FeedbackFragment();
			}
			// Added over this screen in rl_root with a back stack entry; if it is already added,
			// the navigator declines and nothing happens.
			navigator.addFragment(R.id.rl_root, feedbackFragment,
					feedbackFragment.getTitle(), true);
			Analytics.getInstance().log("click", "region", "more_feedback");
		}
			break;

		case R.id.rl_rate_app: {
			openMarketPage();
			Analytics.getInstance().log("click", "region", "more_rate_app");
		}
			break;

		case R.id.rl_share_app: {
			new ShareHelper(context, ShareHelper.ShareSource.app.toString()).showShareDialog("menu");
			Analytics.getInstance().log("click", "region", "more_share_app");
		}
			break;

		default:
			break;
		}
	}

	private void syncAutoUpdateToggle() {
		// A missing key counts as enabled.
		boolean autoUpdate = AppConfig.getBool("@pau", true);

		if (autoUpdate) {
			autoUpdateToggle.setChecked(true);
		} else {
			autoUpdateToggle.setChecked(false);
		}
	}

	private void openMarketPage() {
		try {
			Uri uri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			showLongToast(R.string.fragment_more_setting_rate_app_error);
		}
	}
}
