/*
 * Robolectric tests that open the main activity with an intent and then drive its fragments
 * through helpers inherited from Screens, asserting on fragments, views, toasts and started
 * intents. Tests that touch the network start a LocalServer with a reply function and route the
 * AppConfig keys they need to it. The server is created in try-with-resources, so close stops it
 * and restores those keys even when an assertion fails. hotList is the fake hot-video service used
 * by the two online tests: it builds the rows, filters them by the asked category, cuts out one
 * page and encrypts the result with AesUtil.
 */
package com.lanreza.vmplayer.ui.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.player.PlayState;
import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.fragment.FragmentNavigator;
import com.lanreza.vmplayer.ui.module.main.online.OnlineMoreFragment;
import com.lanreza.vmplayer.ui.module.main.online.WebViewPlayerActivity;
import com.lanreza.vmplayer.ui.module.main.online.YouTubePlayerActivity;
import com.lanreza.vmplayer.util.AesUtil;
import com.lanreza.vmplayer.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, navigation, the tabs, More, feedback and the online tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends Screens {

	/** Records the events the navigator sends it. */
	public static class Probe extends BaseFragment {
		/**
		 * Only the action of each event is kept, in arrival order, so a test can check both which
		 * events reached the probe and their order.
		 */
		final List<String> got = new ArrayList<>();

		@Override
		protected void initialize() {
		}

		@Override
		public void onEvent(String action, String targetTag, int id, Object o) {
			got.add(action);
		}
	}

	/**
	 * A view intent with a file Uri and an audio type, the form the activity is opened with to
	 * play a track.
	 */
	static Intent view(File f) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), "audio/mpeg");
	}

	@Test
	public void startShowsMainAndMiniPlayerAndPlaysTheAudioItIsOpenedWith() throws Exception {
		// Two tracks: the activity starts with a, and b arrives later as a new intent.
		File a = media("a.mp3", 0), b = media("b.mp3", 0);
		open(view(a));
		assertEquals(R.id.fl_container, fragment("MainFragment").getId());
		assertEquals(R.id.fl_footer, fragment("MusicMiniPlayer").getId());
		assertEquals(PlayState.Play, player().getState());
		assertEquals("a.mp3", playing());
		assertNotNull(fragment("MusicPlayer"));

		// Pausing, delivering the new intent and resuming mimics a second view intent reaching the
		// running activity; run(300) gives the switch time to happen.
		controller.pause().newIntent(view(b)).resume();
		run(300);
		assertEquals("b.mp3", playing());
		assertEquals(PlayState.Play, player().getState());
	}

	@Test
	public void navigatorKeepsOneFragmentPerTagSendsEventsBackPopsAndAtTheRootAsksThenGoesHome() throws Exception {
		open(view(media("a.mp3", 0))); // the full player opens over the main screen
		click("MainFragment", R.id.ib_more);
		FragmentNavigator nav = new FragmentNavigator(activity.getSupportFragmentManager());
		// More is already shown under its tag after the click above, so replacing with a new More
		// is expected to return false.
		assertFalse(nav.replaceFragment(R.id.rl_root, new MoreFragment(), "More", true));
		Probe probe = new Probe();
		assertTrue(nav.addFragment(R.id.rl_root, probe, "Probe", true));
		// The add is committed before the same instance is offered under a second tag, which must
		// be refused.
		idle();
		assertFalse(nav.addFragment(R.id.rl_root, probe, "Other", true));
		nav.dispatchEvent("to probe", "Probe", 1, null);
		nav.dispatchEvent("to all", null, 2, null);
		nav.dispatchEvent("to more", "More", 3, null);
		// A targeted event reaches only its tag and a null target reaches every fragment, so the
		// event sent to More is absent from the probe's list.
		assertEquals(Arrays.asList("to probe", "to all"), probe.got);

		// Back pops the top fragment each time: the probe added last, then More, then the full
		// player opened at start.
		for (String tag : new String[] { "Probe", "More", "MusicPlayer" }) {
			assertNotNull(fragment(tag));
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
			assertNull(fragment(tag));
		}
		// At the root, one back press only shows the exit tip and starts nothing.
		String tip = activity.getString(R.string.activity_home_exit_tips);
		ShadowToast.reset();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(ShadowToast.showedToast(tip));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Waiting 2.1 s lets the window for a second press expire.
		Thread.sleep(2100); // too late: the tip again
		ShadowToast.reset();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(ShadowToast.showedToast(tip));
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null); // music plays: the home screen, the app stays
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
		assertEquals(PlayState.Play, player().getState());
	}

	@Test
	public void tabsFollowTapAndSwipeAndMoreShowsVersionUpdatesRatesSharesAndStoresAutoUpdate() throws Exception {
		// Every request gets the same reply with appver 1.0; only url_signin is routed, so the
		// update check is the one call expected here.
		try (LocalServer server = new LocalServer(r -> "{\"status\":1,\"data\":{\"appver\":\"1.0\"}}").route("url_signin")) {
			open(new Intent());
			ViewPager pager = (ViewPager) view("MainFragment", R.id.vp_module);
			TextView mine = (TextView) view("MainFragment", R.id.tv_tab_mine), online = (TextView) view("MainFragment", R.id.tv_tab_online);
			click("MainFragment", R.id.tv_tab_online);
			assertEquals(1, pager.getCurrentItem());
			assertEquals(Color.WHITE, online.getCurrentTextColor());
			// The tab that is not selected is drawn in this grey, and the selected one in white.
			assertEquals(Color.parseColor("#8e8e93"), mine.getCurrentTextColor());
			// Setting the page directly checks that the tab colours follow page changes and not
			// only taps.
			pager.setCurrentItem(0); // a swipe back
			assertEquals(Color.WHITE, mine.getCurrentTextColor());
			assertEquals(Color.parseColor("#8e8e93"), online.getCurrentTextColor());

			click("MainFragment", R.id.ib_more);
			assertEquals("1.0", text("More", R.id.tv_app_version));
			View auto = view("More", R.id.tb_auto_update);
			assertTrue(((android.widget.ToggleButton) auto).isChecked());
			auto.performClick();
			// The default passed is true, so reading false proves the toggle stored a value under
			// this key.
			assertFalse(AppConfig.getBool("@pau", true));
			click("More", R.id.rl_check_update);
			await(() -> ShadowToast.showedToast(activity.getString(R.string.soft_update_latest)));
			// One check makes exactly one request to the server.
			assertEquals(1, server.requests.size());
			click("More", R.id.rl_rate_app);
			assertEquals(Uri.parse("market://details?id=com.lanreza.ucplayer"), shadowOf(activity).getNextStartedActivity().getData());
			click("More", R.id.rl_share_app);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			click("More", R.id.iv_back);
			assertNull(fragment("More"));
		}
	}

	@Test
	public void feedbackNeedsADescriptionPostsTheChoicesAndResetsOnSuccess() throws Exception {
		// Every post is answered with status "1", the success reply.
		try (LocalServer server = new LocalServer(r -> "{\"status\":\"1\"}").route("report_online")) {
			open(new Intent());
			click("MainFragment", R.id.ib_more);
			click("More", R.id.rl_feedback);
			click("Feedback", R.id.btnFeedBackSubmit);
			assertTrue(ShadowToast.showedToast("Description should not be empty"));
			// With an empty description the form is refused locally and nothing is posted.
			assertEquals(0, server.requests.size());

			ViewGroup options = (ViewGroup) view("Feedback", R.id.layFb);
			// The rows of the option layout hold the radio buttons: sound and picture in the first
			// row, others second in the third row.
			RadioButton sound = (RadioButton) ((ViewGroup) options.getChildAt(0)).getChildAt(0);
			RadioButton picture = (RadioButton) ((ViewGroup) options.getChildAt(0)).getChildAt(1);
			RadioButton others = (RadioButton) ((ViewGroup) options.getChildAt(2)).getChildAt(1);
			sound.performClick();
			picture.performClick();
			// The second tap unchecks picture, so only sound and others are sent, joined by ";".
			picture.performClick(); // a second tap takes it back
			others.performClick();
			EditText content = (EditText) view("Feedback", R.id.et_feedback_content);
			// Padding is added to show that the posted content is trimmed.
			content.setText(" No sound at all ");
			((EditText) view("Feedback", R.id.et_feedback_contact)).setText("me@example.com");
			click("Feedback", R.id.btnFeedBackSubmit);
			// The cleared description marks that the success reply was handled.
			await(() -> content.getText().length() == 0);
			Map<String, String> sent = server.requests.get(0).params();
			assertEquals("Player no sound;Others", sent.get("report_type"));
			assertEquals("No sound at all", sent.get("report_content"));
			assertEquals("me@example.com", sent.get("report_contact"));
			assertTrue(ShadowToast.showedToast("Feedback done"));
			// After success the choices are unchecked too.
			assertFalse(sound.isChecked() || others.isChecked());
		}
	}

	/** The hot videos: 12 movies, 2 songs and a link, paged and filtered by category as asked. */
	static String hotList(LocalServer.Request r) {
		try {
			Map<String, String> p = r.params();
			List<JSONObject> rows = new ArrayList<>();
			// The link row has no video_id or category_id and is first in the list.
			rows.add(new JSONObject().put("name", "Festival").put("image", "http://127.0.0.1:1/f.png").put("url", "http://127.0.0.1:1/festival"));
			// Movies m1 to m12 in category 1; views are only on movies.
			for (int i = 1; i <= 12; i++)
				rows.add(new JSONObject().put("video_id", "m" + i).put("name", "Movie " + i).put("views", i + " views").put("category_id", 1).put("category_name", "Movies"));
			// Two songs in category 2.
			for (int i = 1; i <= 2; i++)
				rows.add(new JSONObject().put("video_id", "s" + i).put("name", "Song " + i).put("category_id", 2).put("category_name", "Music"));
			// Category "0" keeps every row; any other keeps rows whose category_id text matches,
			// which drops the link since optString gives "" for it. For "1" the 12 movies stay.
			String category = p.get("category_id");
			if (!category.equals("0"))
				rows.removeIf(o -> !category.equals(o.optString("category_id")));
			// Pages start at 1: page 2 of size 10 gives from 10, so the sublist holds m11 and m12.
			int size = Integer.parseInt(p.get("page_size")), from = (Integer.parseInt(p.get("page")) - 1) * size;
			// total counts the filtered rows before paging, 12 for Movies.
			JSONObject data = new JSONObject().put("total", rows.size()).put("rows", new JSONArray(rows.subList(from, Math.min(rows.size(), from + size))));
			return new JSONObject().put("status", "1").put("data", AesUtil.encrypt(data.toString())).toString();
		} catch (Exception e) {
			// A missing parameter or a bad number lands here, and the null makes the server answer
			// 500.
			return null;
		}
	}

	@Test
	public void onlineTabGroupsHotVideosByCategoryPagesMoreAndOpensTheirPlayers() throws Exception {
		// The first request for page 2 gets null from the reply, so the server answers 500; later
		// ones get hotList.
		AtomicBoolean failed = new AtomicBoolean(); // the first ask for page 2 fails
		try (LocalServer server = new LocalServer(r -> "2".equals(r.params().get("page")) && !failed.getAndSet(true) ? null : hotList(r))
				.route("url_hot_list")) {
			open(new Intent());
			ListView list = (ListView) view(ONLINE, R.id.lv_online);
			await(() -> list.getAdapter() != null);
			// With category "0" the rows group into the link, Movies and Music.
			assertEquals(3, list.getAdapter().getCount()); // the link, Movies, Music
			View movies = row(list, 1);
			assertEquals("Movies", ((TextView) movies.findViewById(R.id.tv_item_name)).getText().toString());
			GridView grid = (GridView) movies.findViewById(R.id.gv_item);
			// The Movies grid shows 4 of its 12 videos.
			assertEquals(4, grid.getAdapter().getCount());
			assertEquals("Song 2", ((TextView) row((GridView) row(list, 2).findViewById(R.id.gv_item), 1).findViewById(R.id.tv_gitem_name)).getText().toString());

			// The second grid cell is Movie 2, whose id goes to the started intent.
			tap(grid, 1);
			Intent video = shadowOf(activity).getNextStartedActivity();
			assertEquals("m2", video.getStringExtra("VideoId"));
			// The player activity is built from that intent; the asserted text shows that YouTube
			// is not installed here.
			YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, video).setup().get();
			assertEquals("Movie 2", ((TextView) player.findViewById(R.id.video_view)).getText().toString());
			assertEquals(player.getString(R.string.fragment_online_video_not_installed_youtube_text),
					((TextView) player.findViewById(R.id.youtube_player_view)).getText().toString());

			// Row 0, the link, opens the web view activity, which loads the row's url.
			tap(list, 0);
			Intent link = shadowOf(activity).getNextStartedActivity();
			WebViewPlayerActivity web = Robolectric.buildActivity(WebViewPlayerActivity.class, link).setup().get();
			assertEquals("http://127.0.0.1:1/festival", shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_player)).getLastLoadedUrl());

			movies.findViewById(R.id.btn_more).performClick();
			OnlineMoreFragment more = (OnlineMoreFragment) fragment("OnlineMoreFragment");
			assertEquals("Movies", text("OnlineMoreFragment", R.id.tv_title));
			ListView paged = (ListView) view("OnlineMoreFragment", R.id.lv_online_video);
			// Page 1 holds 10 movies and the footer makes 11.
			await(() -> paged.getAdapter() != null && paged.getAdapter().getCount() == 11); // 10 and the footer
			Map<String, String> asked = server.requests.get(server.requests.size() - 1).params();
			assertEquals(Arrays.asList("1", "1", "10", "ctime", "desc"), Arrays.asList(asked.get("category_id"), asked.get("page"),
					asked.get("page_size"), asked.get("orderby"), asked.get("sort")));
			// Visible items 1 to 10 of 11 put the footer on screen; the idle scroll state then
			// asks for the next page.
			more.onScroll(paged, 1, 10, 11); // the footer comes into view
			more.onScrollStateChanged(paged, 0);
			View spinner = paged.getAdapter().getView(10, null, paged).findViewById(R.id.loading_progressbar); // in the footer
			// The spinner hides once the failed page 2 has been handled.
			await(() -> failed.get() && spinner.getVisibility() != View.VISIBLE);
			more.onScrollStateChanged(paged, 0); // the failed page is asked for again
			// Page 2 adds m11 and m12: 10 + 2 = 12 rows and the footer goes, since total is
			// reached.
			await(() -> paged.getAdapter().getCount() == 12); // all there: the footer goes
			assertEquals("2", server.requests.get(server.requests.size() - 1).params().get("page"));
			// Index 11 is the last row, m12.
			tap(paged, 11);
			assertEquals("m12", shadowOf(activity).getNextStartedActivity().getStringExtra("VideoId"));
		}
	}

	@Test
	public void onlineMoreKeepsItsCategoryWhenItsViewIsMadeAgain() throws Exception {
		try (LocalServer server = new LocalServer(MainScreensTest::hotList).route("url_hot_list")) {
			open(new Intent());
			ListView list = (ListView) view(ONLINE, R.id.lv_online);
			await(() -> list.getAdapter() != null);
			row(list, 1).findViewById(R.id.btn_more).performClick();
			assertEquals("Movies", text("OnlineMoreFragment", R.id.tv_title));
			// Replacing the fragment on the back stack destroys OnlineMoreFragment's view while
			// the fragment itself stays.
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.rl_root, new android.support.v4.app.Fragment()).addToBackStack(null).commit();
			idle();
			activity.getSupportFragmentManager().popBackStack(); // its view is made again
			idle();
			assertEquals("Movies", text("OnlineMoreFragment", R.id.tv_title));
		} finally {
			File[] cached = com.lanreza.vmplayer.net.FileCache.getInstance().getFile("").listFiles();
			// listFiles gives null when the path is not a directory, which the loop condition
			// allows for.
			for (int i = 0; cached != null && i < cached.length; i++)
				cached[i].delete(); // the replies it cached would answer the next test's requests
		}
	}
}
