package com.lanreza.vmplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.history.HistoryList;
import com.lanreza.vmplayer.history.PlayHistoryStore;
import com.lanreza.vmplayer.localmedia.VideoFileStore;
import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.FragmentListAdapter;

import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Front end 1 from its launcher (WelcomeActivity, then the MainActivity it starts), with every
 * endpoint of conf.xml answered by a local server: replies by key, status 0 for the others.
 */
public class FrontEnd1 implements AutoCloseable {
	public final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	public final LocalServer server;
	public WelcomeActivity welcome;
	public MainActivity main;

	/** A fresh start: no screens, scan records or history; not the Google Play build; scanned just now. */
	public FrontEnd1() throws Exception {
		server = new LocalServer(r -> replies.getOrDefault(r.path.substring(1), "{\"status\":\"0\"}"));
		Matcher m = Pattern.compile("name=\"(\\w+)\"").matcher(
				new Scanner(getClass().getResourceAsStream("/conf.xml"), "UTF-8").useDelimiter("\\A").next());
		while (m.find())
			server.route(m.group(1));
		StackedScreen.clearStack();
		VideoFileStore.saveCache(null);
		PlayHistoryStore.saveNow(new HistoryList());
		AppConfig.setValue("appid", "com.lanreza.vmplayer.app");
		AppConfig.setValue("gp_mark", "");
		AppConfig.setLong("scanning_time", System.currentTimeMillis());
	}

	public static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	public WelcomeActivity welcome() {
		return welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	/** Lets the welcome screen go on, starts what it started and waits for the home tabs. */
	public MainActivity start() throws Exception {
		if (welcome == null)
			welcome();
		idle(500);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(LocalServer.waitFor(() -> main.getMenuScreen().viewPager != null));
		idle(100);
		return main;
	}

	public HomeView home() {
		return main.getMenuScreen();
	}

	public ViewPager pager() {
		return home().viewPager;
	}

	public View view(int id) {
		return home().findView(id);
	}

	/** A view of one home tab's page: 0 My Media, 1 Recently, 2 Folders. */
	public View tab(int index, int id) {
		return page(index).getView().findViewById(id);
	}

	public Fragment page(int index) {
		return ((FragmentListAdapter) pager().getAdapter()).getItem(index);
	}

	/** More, then the menu's item: 0 Edit, 1 Share APP, 2 Feedback, 3 About Us. */
	public void more(int item) {
		view(R.id.ibtnMore).performClick();
		ListView menu = (ListView) home().morePopup.getContentView().findViewById(R.id.lvMore);
		menu.performItemClick(null, item, item);
		idle(300);
	}

	/** The requests the server got for one endpoint key. */
	public long count(String key) {
		return server.requests.stream().filter(r -> r.path.equals("/" + key)).count();
	}

	@Override
	public void close() {
		server.close();
	}
}
