/*
 * Main screen that hosts the stacked page views. onCreate registers with the crash handler, hands
 * itself to BaseApplication, starts analytics and the image loader, shows the home view, then runs
 * check-in, a data update and a Vitamio check. The home, browser and search pages and the
 * thumbnail loader are created on first use by their getters and cached in fields. Download and
 * playback requests go to DownloadParser, most with the referer wrapped in a small JSON string.
 * Back presses go to the top stacked screen, and onDestroy releases resources and then ends the
 * process.
 */
package com.lanreza.vmplayer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.browser.BrowserView;
import com.lanreza.vmplayer.browser.WebBrowserView;
import com.lanreza.vmplayer.data.DataManager;
import com.lanreza.vmplayer.util.AnalyticsTracker;
import com.lanreza.vmplayer.util.CheckinManager;
import com.lanreza.vmplayer.util.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainActivity extends FragmentActivity {
	private ImageLoader imageLoader;
	private BaseApplication app;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long lastBackPressTime = 0;
	
	private com.lanreza.vmplayer.search.SearchPage searchHelper;
	private BrowserView browserScreen;
	private HomeView menuScreen;
	private com.lanreza.vmplayer.localmedia.ThumbLoader thumbLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		CrashHandler crashHandler = CrashHandler.getInstance();   
		crashHandler.addActivity(this); 
		app = BaseApplication.getInstance();  
		// setMainActivity also stores this display's height and width in AppConfig. It has to run
		// before any page is built, because StackedScreen's constructor takes the activity from
		// the application.
		this.app.setMainActivity(this);
		AnalyticsTracker.getInstance().init(BaseApplication.getInstance());
		
		// Initialize ImageLoader with configuration
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		// The shared loader must be initialized before any page uses it;
		// BaseApplication.onTerminate checks isInited before stopping it.
		ImageLoader.getInstance().init(config);
		
		// Create instance
		imageLoader = ImageLoader.getInstance();
		
		// show empties the screen stack and makes the home view its only entry.
		getMenuScreen().show();
		new CheckinManager(this).checkin();
		DataManager.getInstance().update();
		
		com.lanreza.vmplayer.player.vitamio.VitamioInstaller.checkVitamio(this);
	}
	@Override
	protected void onDestroy() {
		Log.w("MainActivity", "onDestroy");
		super.onDestroy();
		// Any of these steps can throw. For example, thumbLoader is still null if the library
		// was never opened. A failure skips the rest of this block but not the reset below.
		try
		{
			imageLoader.stop();
			thumbLoader.clearCache();
			
			menuScreen.unregisterMusicReceiver();
			com.lanreza.vmplayer.player.music.MusicPlayManager.stopPlayService(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Clears the application's reference so getMainActivity no longer returns this destroyed
		// activity.
		app.setMainActivity(null);
		
		app = null;
		menuScreen = null;
		browserScreen = null;
		searchHelper = null;
		imageLoader = null;
		thumbLoader = null;
		
		// Empties the static page stack so no page from this activity stays referenced.
		StackedScreen.clearStack();
		
		System.gc();
		// Ends the whole process, so static state such as the page stack and singletons starts
		// fresh on the next launch.
		System.exit(0);
	}
	
	public interface StringCallback
	{
		void onResult(String param);
	}
	
	/**
	 * The referer is passed through as given and play type and name are null, unlike the other
	 * open methods, which wrap the referer in JSON.
	 */
	public void openUrl(String url, String referer, StringCallback callback) {
		com.lanreza.vmplayer.browser.download.DownloadParser.startDownload(this, url, referer, null, null, callback);
	}
	
	public void openUrlWithReferer(String url, String referer, String playType, String playName, StringCallback callback)
	{
		// The referer is wrapped as JSON; for example, a referer of abc is sent as
		// {"referer":"abc"}.
		com.lanreza.vmplayer.browser.download.DownloadParser.startDownload(this, url, String.format("{\"referer\":\"%s\"}", referer), playType, playName, callback);
	}
	
	/**
	 * Both referer and movieId are placed between quotes as they are. Neither may contain a quote or
	 * backslash, or the JSON is malformed.
	 */
	public void openMovieUrl(String url, String referer, String playType, String movieId, Boolean hdFlag, String isHd, String resId, StringCallback callback)
	{
		com.lanreza.vmplayer.browser.download.DownloadParser.startDownload(this, url, String.format("{\"referer\":\"%s\", \"imdb_id\":\"%s\"}", referer, movieId), playType, movieId, hdFlag, isHd, resId, callback);
	}
	
	public void openExternal(String url)
	{
		// Only forwards the URL to DownloadParser.releaseIfOtherUrl; no page is opened here.
		com.lanreza.vmplayer.browser.download.DownloadParser.releaseIfOtherUrl(url);
	}
	
	public void openUrlWithCallback(String resId, String url, String referer, String playType, String movieId, Boolean hdFlag, String isHd)
	{
		openMovieUrl(url, referer, playType, movieId, hdFlag, isHd, resId, new MovieUrlCallback(this));
	}
	
	public void openUrlWithDefaultCallback(String songId, String url, String referer, String playType, String playName)
	{
		openUrlWithReferer(url, referer, playType, playName, new SongUrlCallback(this));
	}
	
	public enum PageType {webview, tv_show, movie_search, movie_recommend, movie_index, movie_cat, movie_link, movie_ranking, music_search,
		music_banner, music_index, music_cat, music_ranking, notice, share, movie_fav, music_fav, youtube_search};
	
	public void showBrowser(String url, String referer, boolean addBack)
	{
		// Any existing browser page is released and replaced, so each call starts with a new
		// WebBrowserView.
		if (this.browserScreen != null)
		{
			this.browserScreen.release();
			this.browserScreen = null;
		}
		this.browserScreen = new WebBrowserView(this);
		// With addBack, the new page goes on top of the current stack. Otherwise the stack is
		// first reset to just the home view, so back returns home. In both cases the page appears
		// without animation.
		if (addBack) {
			getBrowserScreen().openUrl(url, referer);
			getBrowserScreen().popScreen(false);
		}
		else {
			getMenuScreen().show();
			getBrowserScreen().openUrl(url, referer);
			getBrowserScreen().popScreen(false);
		}
	}
	
	public BrowserView getBrowserScreen()
	{
		if(browserScreen == null) {
			this.browserScreen = new WebBrowserView(this);
		}
		return browserScreen;
	}
	
	public HomeView getMenuScreen() {
		if(menuScreen == null) {
			menuScreen = new HomeView(this);
		}
		return menuScreen;
	}
	
	public com.lanreza.vmplayer.search.SearchPage getSearchHelper() {
		if(this.searchHelper == null) {
			this.searchHelper = new com.lanreza.vmplayer.search.SearchPage(this);
		}
		return searchHelper;
	}
	
	public void search(String keyword, String text) {
		// Category is switched before the text is set and the panel is shown.
		com.lanreza.vmplayer.search.SearchPage sp = getSearchHelper();
		sp.switchCategory(keyword);
		sp.setSearchText(text);
		sp.setPanelVisible(true);
	}
	
	public ImageLoader getImageLoader() {
		if (imageLoader == null)
		{
			imageLoader = ImageLoader.getInstance();
			
		}
		return imageLoader;
	}
	
	public com.lanreza.vmplayer.localmedia.ThumbLoader getThumbLoader() {
		if (thumbLoader == null)
			thumbLoader = new com.lanreza.vmplayer.localmedia.ThumbLoader(this);
		return thumbLoader;
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		// Refreshes the home view only if it already exists; onCreate normally creates it.
		if (menuScreen != null)
			menuScreen.refresh();
	}

	public void handleBackPress() {
		// For example, a press at 10000 ms after one at 9000 ms is within 2000 ms and finishes the
		// activity. A press at 12000 ms shows the toast again and restarts the timer.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
 
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
            	// Every back key is consumed here. The top screen decides whether to pop a page or
            	// pass the press to handleBackPress.
            	StackedScreen topScreen = StackedScreen.getTopScreen();
    			topScreen.handleBack();
    			return true;    	
            }

            return super.onKeyDown(keyCode, event);
    }

}
