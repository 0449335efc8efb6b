/*
 * Hosts the home screen: setupViews sets the layout, registers a receiver that re-runs the Vitamio
 * check, and initialises crash tracking, analytics, the image loader, a check-in and the Vitamio
 * check; setupData hands the launch intent to the music player and places MainFragment and the
 * mini player in their containers. Later intents also go to the music player. Back presses go to
 * the current fragment when the back stack is non-empty, otherwise to a double-press exit that
 * leaves playback running by going home.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.api.player.PlayState;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.player.vitamio.VitamioInstaller;
import com.lanreza.vmplayer.ui.common.activity.BaseFragmentActivity;
import com.lanreza.vmplayer.ui.common.fragment.BackHandler;
import com.lanreza.vmplayer.ui.module.main.miniplayer.MiniPlayerFragment;
import com.lanreza.vmplayer.util.AnalyticsTracker;
import com.lanreza.vmplayer.util.CheckinManager;
import com.lanreza.vmplayer.util.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Time of the last exit-tip toast; starting at 0 makes the first back press always show the
	 * tip.
	 */
	private long lastBackPressTime = 0;
	private MiniPlayerFragment footerFragment;
	private MainFragment mainFragment;
	private VitamioDownloadReceiver vitamioReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setupViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

		// Unregistered in onDestroy; the filter holds only the one action the receiver checks.
		vitamioReceiver = new VitamioDownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lanreza.ucplayer.action.RESPONSE_SHOW_VITAMIO_DOWNLOAD_DIALOG");
		registerReceiver(vitamioReceiver, filter);

		CrashHandler.getInstance().addActivity(this);

		// init analytics tracker
		AnalyticsTracker.getInstance().init(BaseApplication.getInstance());

	    ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
	    ImageLoader.getInstance().init(config);
	    
	    new CheckinManager(this).checkin();
	    
	    VitamioInstaller.checkVitamio(this);
	}

	@Override
	protected void setupData() {
		MusicPlayer.getInstance(this).playFromIntent(getIntent());

		mainFragment = new MainFragment();
		// Not on the back stack, so these base fragments cannot be popped; each fragment's title
		// doubles as its tag.
		navigator.replaceFragment(R.id.fl_container, mainFragment,
				mainFragment.getTitle(), false);

		// replace the footer fragment
		footerFragment = new MiniPlayerFragment();
		navigator.replaceFragment(R.id.fl_footer, footerFragment,
				footerFragment.getTitle(), false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Each intent delivered to the running activity is handed to the player the same way as
		// the launch intent.
		MusicPlayer.getInstance(this).playFromIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public boolean onBackKey() {
		boolean result = false;
		// With no current fragment, or no back stack entry, back goes to the double-press exit; otherwise
		// the current fragment decides.
		if ((currentFragment == null) || (fragmentManager.getBackStackEntryCount() == 0)) {
			handleExit();
			result = true;
		} else if (currentFragment instanceof BackHandler) {
			// The fragment's return value becomes this method's result, so true means the press
			// was handled.
			result = ((BackHandler) currentFragment).onBackPressed();
		}

		return result;
	}

	@Override
	public boolean onMenuKey() {
		// Same test as onBackKey: at the root it returns true, otherwise the current fragment's
		// canExit decides, and non-BackHandler fragments give false.
		if ((currentFragment == null) || (fragmentManager.getBackStackEntryCount() == 0)) {
			return true;
		} else if (currentFragment instanceof BackHandler) {
			return ((BackHandler) currentFragment).canExit();
		}
		return false;
	}

	private void handleExit() {
		try {
			// A press more than 2000 ms after the last tip only shows the tip again; e.g. presses
			// at 10000 and 11500 ms differ by 1500, so the second one leaves.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000L) {
				Toast.makeText(this, getResources().getString(R.string.activity_home_exit_tips),
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// 如果在播放中, 按back返回desktop
				if (MusicPlayer.getInstance(this).getState() == PlayState.Play) {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
				} else {
					// When not playing, the player is released before finish and System.exit end
					// the process.
					MusicPlayer.getInstance(this).release();

					finish();
					System.gc();
					System.exit(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(vitamioReceiver);
	}

	private class VitamioDownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again even though the registered filter allows only this one.
			if (intent.getAction().equals(
					"com.lanreza.ucplayer.action.RESPONSE_SHOW_VITAMIO_DOWNLOAD_DIALOG")) {
				VitamioInstaller.checkVitamio(MainActivity.this);
			}
		}
	}
}
