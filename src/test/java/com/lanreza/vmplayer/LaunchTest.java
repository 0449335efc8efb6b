/*
 * Under Robolectric, each test gets a fresh FrontEnd1, whose local server answers every endpoint,
 * and closes it afterwards. Tests build the launcher or main activity, advance the main looper
 * with FrontEnd1.idle, then check views, started activities, toasts, stored config values and the
 * server's request counts. Looper time is simulated, but the back-press test also sleeps in real
 * time, because the exit window follows the system clock.
 */
package com.lanreza.vmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.more.AboutPage;
import com.lanreza.vmplayer.net.FileCache;
import com.lanreza.vmplayer.net.ParamList;
import com.lanreza.vmplayer.player.PlayerDispatcher;
import com.lanreza.vmplayer.player.music.MusicPlayActivity;
import com.lanreza.vmplayer.player.music.MusicPlayManager;
import com.lanreza.vmplayer.search.SearchPage;
import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.CheckinManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Welcome, main screen start, screen stack, hot keyword and music bar, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	FrontEnd1 app;

	@Before
	public void setUp() throws Exception {
		// Clears the screen stack, scan cache, play history and config before each test, so no
		// test sees another's state.
		app = new FrontEnd1();
	}

	@After
	public void tearDown() {
		// Stops the local server after every test, whether it passed or failed.
		app.close();
	}

	@Test
	public void welcomeGoesOnAfterHalfASecond() {
		WelcomeActivity welcome = app.welcome();
		// With the default appid from FrontEnd1, the welcome view stays hidden.
		assertEquals(View.GONE, welcome.findViewById(R.id.rlytWel).getVisibility());
		FrontEnd1.idle(450);
		// Nothing is started after 450 ms; the next 50 ms starts MainActivity, so the hand-off
		// falls between 450 and 500 ms of looper time.
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		FrontEnd1.idle(50);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).peekNextStartedActivity().getComponent().getClassName());
		// The welcome activity finishes itself once it has started the main one.
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void googlePlayBuildAsksForThePrivacyPolicyOnce() throws Exception {
		// Set before welcome() so the activity sees this appid, the one it treats as the Google
		// Play build, when it is created.
		AppConfig.setValue("appid", "com.lanreza.vmplayer.app.gp");
		WelcomeActivity welcome = app.welcome();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.rlytWel).getVisibility());
		WebView page = (WebView) welcome.findViewById(R.id.wbWel);
		assertEquals("file:///android_asset/www/privacy_claim.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(new Scanner(welcome.getAssets().open("www/privacy_claim.html")).useDelimiter("\\A").next().contains("Privacy Policy"));
		FrontEnd1.idle(1000);
		// A full second with nothing started shows that the shown policy page holds back the timed
		// hand-off.
		assertNull(shadowOf(welcome).peekNextStartedActivity());

		CheckBox box = (CheckBox) welcome.findViewById(R.id.cb_accept);
		Button accept = (Button) welcome.findViewById(R.id.btn_accept);
		// The box starts checked with Accept enabled; unchecking disables Accept and greys its
		// text, and checking again restores both.
		assertTrue(box.isChecked() && accept.isEnabled());
		box.performClick();
		assertFalse(accept.isEnabled());
		assertEquals(welcome.getResources().getColor(R.color.cgray), accept.getCurrentTextColor());
		box.performClick();
		assertTrue(accept.isEnabled());
		assertEquals(welcome.getResources().getColor(R.color.black), accept.getCurrentTextColor());

		// back walks the page's history first
		shadowOf(page).setCanGoBack(true);
		// Back is consumed (true) and sent to the web page once while it can go back, so the
		// activity stays open.
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(welcome.isFinishing());

		accept.performClick();
		// Accepting stores "OK" under gp_mark, the value that lets later starts skip the page.
		assertEquals("OK", AppConfig.getValue("gp_mark"));
		assertTrue(welcome.isFinishing());
		// start() reuses this welcome activity and builds MainActivity from the intent it started.
		app.start();
		// this build shows its name where the others show the search box
		assertEquals(View.VISIBLE, app.view(R.id.layHomeLeft).getVisibility());
		assertEquals(View.GONE, app.view(R.id.laySearch).getVisibility());
		// The hidden search box means no hot-keyword request is made on this build.
		assertEquals(0, app.count("url_search_hotkey"));
		// accepted once: the next start goes on by itself
		assertEquals(View.GONE, app.welcome().findViewById(R.id.rlytWel).getVisibility());
	}

	@Test
	public void mainActivityStartsWithTheHomeScreen() throws Exception {
		// Resetting the static setupDone flag and clearing clientid makes this start behave as a
		// first start, which sends url_setup.
		ReflectionHelpers.setStaticField(CheckinManager.class, "setupDone", false);
		AppConfig.setValue("clientid", null);
		MainActivity main = app.start();
		// The application keeps a reference to the running main activity.
		assertSame(main, BaseApplication.getInstance().getMainActivity());
		assertTrue(ImageLoader.getInstance().isInited());
		HomeView home = app.home();
		assertSame(home, StackedScreen.getTopScreen());
		ViewGroup container = (ViewGroup) main.findViewById(R.id.container);
		// At start the container holds only the home screen's view.
		assertEquals(1, container.getChildCount());
		assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
		assertSame(home.findView(R.id.vpTab), container.getChildAt(0).findViewById(R.id.vpTab));
		// Three tabs, the same ones FrontEnd1.tab indexes as 0 to 2.
		assertEquals(3, app.pager().getAdapter().getCount());
		// check-in (a first start sets the device up) and the data update reach the server
		assertTrue(LocalServer.waitFor(() -> app.count("url_setup") == 1 && app.count("update_list") == 1));
		// clientid is no longer null once the start has run.
		assertNotNull(AppConfig.getValue("clientid"));
	}

	@Test
	public void pagesSlideOnTheStackAndBackTwiceExits() throws Exception {
		MainActivity main = app.start();
		HomeView home = app.home();
		ViewGroup container = (ViewGroup) main.findViewById(R.id.container);
		// Menu item 3 opens About Us.
		app.more(3);
		StackedScreen about = StackedScreen.getTopScreen();
		assertTrue(about instanceof AboutPage);
		// Opening a page adds its view to the container without an animation and hides the home
		// view as INVISIBLE, not GONE.
		assertEquals(2, container.getChildCount());
		assertNull(about.rootView.getAnimation());
		assertEquals(View.INVISIBLE, home.rootView.getVisibility());

		// back: the page slides out for 250 ms, clicks and back are ignored meanwhile, then it leaves
		back(main);
		// The first back starts the slide-out animation and pops the page from the stack at once,
		// so home is already the top screen.
		assertNotNull(about.rootView.getAnimation());
		assertSame(home, StackedScreen.getTopScreen());
		back(main);
		// The second back, made during the animation, is ignored: no exit toast.
		assertEquals(0, ShadowToast.shownToastCount());
		FrontEnd1.idle(300);
		// After 300 ms, past the 250 ms slide, the page's view has been removed and home is
		// visible again.
		assertEquals(1, container.getChildCount());
		assertEquals(View.INVISIBLE, about.rootView.getVisibility());
		assertEquals(View.VISIBLE, home.rootView.getVisibility());

		// on the root: the first back warns, a second one within 2 s finishes (the clock is the system's)
		back(main);
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		// 2.1 s is past the 2-second window, so this back counts as a new first press and shows a
		// second toast.
		Thread.sleep(2100);
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// One second later is inside the window, so the next back finishes without another toast.
		Thread.sleep(1000);
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(main.isFinishing());
	}

	private static void back(MainActivity main) {
		// Every back in these tests must be consumed by the activity.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void hotKeywordFillsTheSearchBoxWhichOpensSearch() throws Exception {
		ParamList cached = new ParamList();
		cached.put("type", "all");
		// Deletes the FileCache entry named by the hash code of the endpoint key joined with the
		// params {type=all}, so the keyword comes from this test's server reply and not from an
		// earlier run's cache.
		FileCache.getInstance().deleteFile(String.valueOf(("url_search_hotkey" + cached).hashCode()));
		// A reply with status 1 and a data list; its first string is expected in the search box.
		app.replies.put("url_search_hotkey", "{\"status\":\"1\",\"data\":[\"Hot Keyword\"]}");
		app.start();
		TextView box = (TextView) app.view(R.id.tvSearch);
		assertTrue(LocalServer.waitFor(() -> box.getText().toString().equals("Hot Keyword")));
		// The hot-keyword request carries type=all.
		assertEquals("all", app.server.requests.stream().filter(r -> r.path.equals("/url_search_hotkey")).findFirst().get().params().get("type"));

		app.view(R.id.laySearch).performClick();
		FrontEnd1.idle(300);
		// Tapping the search box pushes the search page onto the stack.
		assertTrue(StackedScreen.getTopScreen() instanceof SearchPage);
	}

	@Test
	public void musicBarFollowsThePlayerAndResumesAfterPause() throws Exception {
		MainActivity main = app.start();
		MusicPlayManager player = MusicPlayManager.getInstance();
		player.startPlaying(main, "Song A", "/sdcard/a.mp3", PlayerDispatcher.PlayingType.PlayingType_Sdcard);
		FrontEnd1.idle(100);
		// Starting a song makes the music bar visible with its name and the pause icon.
		assertEquals(View.VISIBLE, app.view(R.id.layMusicPlayer).getVisibility());
		assertEquals("Song A", ((TextView) app.view(R.id.tvMusicName)).getText().toString());
		ImageView play = (ImageView) app.view(R.id.ibtnMusicPlay);
		assertEquals(R.drawable.ic_player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

		// A MUSIC_CURRENT broadcast sets the seek bar: max 120000, progress 30000.
		main.sendBroadcast(new Intent("com.lanreza.ucplayer.action.MUSIC_CURRENT").putExtra("currentTime", 30000).putExtra("duration", 120000));
		FrontEnd1.idle(100);
		SeekBar bar = (SeekBar) app.view(R.id.sbMusicPlayer);
		assertEquals(120000, bar.getMax());
		assertEquals(30000, bar.getProgress());

		play.performClick();
		FrontEnd1.idle(100);
		// Tapping while playing pauses: the player's paused flag is set and the icon turns to
		// play.
		assertTrue(player.paused);
		assertEquals(R.drawable.ic_player_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		// play after pause resumes where it stopped instead of starting the song again
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		play.performClick();
		FrontEnd1.idle(100);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Exactly one broadcast, MUSIC_RESUME, and no fresh start of the song.
		assertEquals(1, sent.size());
		assertEquals("com.lanreza.ucplayer.action.MUSIC_RESUME", sent.get(0).getAction());
		assertEquals(R.drawable.ic_player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

		// dragging seeks
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// A user change to 60000 starts the service with MSG_SEEK and a progress extra of 60000.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
		Intent seek = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MusicPlayManager.MSG_SEEK, seek.getIntExtra("MSG", -1));
		assertEquals(60000, seek.getIntExtra("progress", -1));

		app.view(R.id.layMusicInfo).performClick();
		// Tapping the song info opens MusicPlayActivity.
		assertEquals(MusicPlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A MUSIC_COMPLETION broadcast hides the music bar.
		main.sendBroadcast(new Intent("com.lanreza.ucplayer.action.MUSIC_COMPLETION"));
		FrontEnd1.idle(100);
		assertEquals(View.GONE, app.view(R.id.layMusicPlayer).getVisibility());
	}
}
