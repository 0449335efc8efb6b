/*
 * Application subclass that keeps a static reference to itself and runs one-time startup: it
 * registers the crash handler, initializes AppConfig and starts every API module. Only the first
 * onCreate stores the instance and does this setup; getInstance returns null before then.
 * setMainActivity stores the main activity and records its display height and width in AppConfig
 * under "h" and "w"; passing null clears the reference without touching those values. onTerminate
 * destroys the API modules, stops the image loader if it was set up, and releases the analytics
 * tracker.
 */
package com.lanreza.vmplayer;

import android.app.Application;
import android.util.DisplayMetrics;

import com.lanreza.vmplayer.api.modules.ApiManager;
import com.lanreza.vmplayer.util.AnalyticsTracker;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseApplication extends Application {

	private MainActivity mainActivity;
	private static BaseApplication instance = null;

	public static BaseApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (instance == null) {
			instance = this;
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.register();
			AppConfig.initialize(this);
			ApiManager.getInstance(this).initAll();
		}
	}
	

	@Override
	public void onTerminate() {
		ApiManager.getInstance(this).destroyAll();
		// The image loader is set up by the main screens; a run that opened none has nothing to stop.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().stop();
		AnalyticsTracker.getInstance().release(this);
		
		super.onTerminate();
	}
	
	public void setMainActivity(MainActivity activity) {
		this.mainActivity = activity;
		if (this.mainActivity != null) {
			DisplayMetrics dm = new DisplayMetrics();
			this.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			AppConfig.setInt("h", dm.heightPixels);
			AppConfig.setInt("w", dm.widthPixels);
		}
	}
	
	public MainActivity getMainActivity() {
		return this.mainActivity;
	}
}
