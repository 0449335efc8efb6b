/*
 * Runs the search, movie and album flows from MainActivity's search box against a LocalServer that
 * answers from the replies map. start() routes every conf.xml endpoint that points at 127.x to
 * that server, clears the web filter instance and the cached reply files, and then builds the
 * activity; each test fills replies before opening the search page. Helpers build reply bodies (j
 * for single-quoted JSON, aes for encrypted data, page for YouTube-shaped pages), wait for server
 * requests or screen changes, and read rows through count, text and tap. The last tests check that
 * malformed or late replies leave the screens consistent.
 */
package com.lanreza.vmplayer.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.HomeView;
import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.StackedScreen;
import com.lanreza.vmplayer.browser.BrowserView;
import com.lanreza.vmplayer.browser.WebFilterManager;
import com.lanreza.vmplayer.fullmovie.MovieDetailPage;
import com.lanreza.vmplayer.fullmovie.MovieJsonParser;
import com.lanreza.vmplayer.music.AlbumDetailPage;
import com.lanreza.vmplayer.music.MusicParser;
import com.lanreza.vmplayer.net.FileCache;
import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AesUtil;
import com.lanreza.vmplayer.util.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/**
 * The search, movie and album jobs, each from the home screen's search box, against replies that
 * a local server gives in the shapes the parsers read.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	/** Replies by endpoint key, or by "key:param=value" for a request carrying that value. */
	final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	/**
	 * Built fresh in start and closed in stop; its requests list records every request in arrival
	 * order for sent().
	 */
	LocalServer server;
	MainActivity activity;

	@Before
	public void start() throws Exception {
		// A reply stored under "key:param=value" for any of the request's params wins, e.g.
		// url_search_yvideo:page_token=p2 over plain url_search_yvideo; otherwise the key's own
		// reply, otherwise a status 0 body.
		server = new LocalServer(r -> {
			// The path without its leading slash is the endpoint key, e.g. /url_check gives
			// url_check.
			String key = r.path.substring(1);
			for (Map.Entry<String, String> p : r.params().entrySet()) {
				String reply = replies.get(key + ":" + p.getKey() + "=" + p.getValue());
				if (reply != null)
					return reply;
			}
			// a non-200 reply would hold one of the app's six pooled connections for good
			return replies.getOrDefault(key, "{\"status\":\"0\"}");
		});
		// every endpoint of conf.xml goes to this server
		String conf = new Scanner(getClass().getResourceAsStream("/conf.xml"), "UTF-8").useDelimiter("\\A").next();
		Matcher m = Pattern.compile("name=\"(\\w+)\">http://127").matcher(conf);
		List<String> keys = new ArrayList<String>();
		while (m.find())
			keys.add(m.group(1));
		server.route(keys.toArray(new String[0]));
		// the site rules and cached replies of a test before
		WebFilterManager.instance = null;
		// Deletes every file in the cache directory; listFiles returns null for a missing
		// directory, which the loop's guard allows for.
		File[] cached = FileCache.getInstance().getFile("").listFiles();
		for (int i = 0; cached != null && i < cached.length; i++)
			cached[i].delete();
		// Created only after the routing and cleanup, so its first requests already go to the
		// local server; one second of looper time then lets startup posts run.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	@After
	public void stop() {
		server.close();
	}

	// ---- helpers

	static String j(String json) {
		// Lets JSON be written inline with single quotes; a value cannot contain an apostrophe.
		return json.replace('\'', '"');
	}

	/** A reply whose data is AES-encrypted, as MusicParser and MovieJsonParser read it. */
	static String aes(String json) {
		// The JSON is encrypted, quoted as a JSON string and placed under data with status 1.
		return "{\"status\":\"1\",\"data\":" + JSONObject.quote(AesUtil.encrypt(j(json))) + "}";
	}

	/** n YouTube rows "P<from>".."P<from+n-1>" in a page of the given total and next token. */
	static String page(String p, int from, int n, int total, String next) {
		StringBuilder rows = new StringBuilder();
		for (int i = from; i < from + n; i++)
			rows.append(rows.length() > 0 ? "," : "").append(j("{'id':'" + p + i + "','url':'http://www.youtube.com/watch?v="
					+ p + i + "','title':'T" + i + "','viewCount':'7','subscriberCount':'3','itemCount':'4','duration':'3:00'}"));
		// For example page("v", 10, 2, 12, "") gives rows v10 and v11 titled T10 and T11, with
		// total 12 and an empty next token.
		return j("{'status':'1','data':{'total':" + total + ",'next_token':'" + next + "','rows':[") + rows + "]}}";
	}

	void idle() {
		// Runs UI work that is posted or delayed up to one second ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void await(BooleanSupplier condition) throws Exception {
		// Fails the test if the condition never holds within LocalServer's wait, then idles so
		// results posted to the main thread reach the views.
		assertTrue(LocalServer.waitFor(condition));
		idle();
	}

	/** The fields of the last request to the endpoint, or null. */
	Map<String, String> sent(String key) {
		// Keeps the last match, so repeated calls to one endpoint report the newest request's
		// fields.
		Map<String, String> last = null;
		for (LocalServer.Request r : server.requests)
			if (r.path.equals("/" + key))
				last = r.params();
		return last;
	}

	void awaitSent(String key, String field, String value) throws Exception {
		// Only the newest request to the key counts: an earlier request carrying the value does
		// not satisfy the wait once a newer one differs.
		await(() -> sent(key) != null && value.equals(sent(key).get(field)));
	}

	static void tap(AdapterView<?> list, int pos) {
		// A fresh row view is built for the click, with the position passed as the id as well.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	static StackedScreen top() {
		return StackedScreen.getTopScreen();
	}

	SearchPage openSearch() throws Exception {
		activity.findViewById(R.id.laySearch).performClick();
		await(() -> top() instanceof SearchPage);
		return (SearchPage) top();
	}

	void type(SearchPage page, String text) {
		// The box is clicked before the text is set, as a user would tap before typing.
		page.searchInput.performClick();
		page.searchInput.setText(text);
	}

	void search(SearchPage page, String text) {
		type(page, text);
		page.searchButton.performClick();
		idle();
	}

	/** The rows a list shows, without its footer. */
	static int count(View list) {
		AdapterView<?> v = (AdapterView<?>) list;
		// A ListView's adapter counts its footers, so they are subtracted; a grid has none, and a
		// list with no adapter counts 0.
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount() - footers;
	}

	/** Draws the laid-out view as the screen does. */
	static void draw(View v) {
		// The view must already have a nonzero size, since createBitmap rejects a zero width or
		// height.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The text of a view in a row (View) or on a page (StackedScreen). */
	static String text(Object in, int id) {
		// A StackedScreen is searched with its own findView; anything else is cast to View.
		View v = in instanceof StackedScreen ? ((StackedScreen) in).findView(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	// ---- jobs

	@Test
	public void homeSearchBoxOpensSearchPageWithTheGivenText() throws Exception {
		SearchPage page = openSearch();
		assertTrue(page.findView(R.id.searchEt).isShown());
		assertEquals(View.VISIBLE, page.findView(R.id.lvSearchHot).getVisibility());

		// the browser's search button hands over its address
		activity.search("browser", "www.example.com/news");
		assertTrue(top() == page);
		assertEquals("www.example.com/news", page.searchInput.getText().toString());
		assertEquals("Go", page.searchButton.getText().toString());
	}

	@Test
	public void hotKeywordsShowBySectionAndATapSearchesIt() throws Exception {
		// The hot keyword endpoint is asked once per section, told apart by the type param.
		replies.put("url_search_hotkey:type=movie", j("{'status':'1','data':['matrix','alien']}"));
		replies.put("url_search_hotkey:type=music", j("{'status':'1','data':['adele']}"));
		SearchPage page = openSearch();
		// hotAdapter holds one row per section.
		await(() -> page.hotAdapter.getCount() == 2);

		ListView hot = (ListView) page.findView(R.id.lvSearchHot);
		for (int i = 0; i < 2; i++) {
			View row = hot.getAdapter().getView(i, null, hot);
			HotSearchSection section = (HotSearchSection) page.hotSearchItems.get(i);
			// Each row's title is checked against its own section's keyword, so the test does not
			// depend on section order.
			assertEquals(section.getKeyword().equals("movie") ? "Hottest Movie Keywords" : "Hottest Music Keywords",
					text(row, R.id.tvItemName));
			if (section.getKeyword().equals("movie")) {
				GridView grid = (GridView) row.findViewById(R.id.gvItem);
				assertEquals(2, count(grid));
				// Cell 1 of the movie grid is alien.
				tap(grid, 1);
			}
		}
		// the movie keyword searches the VM tab's movies and the YouTube videos
		awaitSent("url_movie_search", "kw", "alien");
		awaitSent("url_search_yvideo", "kw", "alien");
		// The page turns to tab 1 and puts the keyword in the box.
		assertEquals(1, page.viewPager.getCurrentItem());
		assertEquals("alien", page.searchInput.getText().toString());
	}

	@Test
	public void typingAsksForSuggestionsAfterAPause() throws Exception {
		replies.put("url_suggestion", j("{'status':'1','data':['matrix reloaded','@www.imdb.com']}"));
		SearchPage page = openSearch();
		type(page, "m");
		page.searchInput.setText("ma");
		page.searchInput.setText("mat");
		// Three edits in a row; 200 ms after the last one nothing has been asked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNull(sent("url_suggestion"));
		// At 300 ms in all, exactly one request goes out, carrying the last text, mat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(() -> count(page.historyListView) == 2);

		int asked = 0;
		for (LocalServer.Request r : server.requests)
			asked += r.path.equals("/url_suggestion") ? 1 : 0;
		assertEquals(1, asked);
		assertEquals("mat", sent("url_suggestion").get("key"));
		assertEquals(View.VISIBLE, page.historyListView.getVisibility());
		View site = page.historyListView.getAdapter().getView(1, null, page.historyListView);
		assertEquals("imdb", text(site, R.id.item_name));
		assertEquals("www.imdb.com", text(site, R.id.item_des));
		assertEquals(View.VISIBLE, site.findViewById(R.id.item_des).getVisibility());
	}

	@Test
	public void historyKeepsSixNewestFirstWithoutCaseDuplicatesAndClears() throws Exception {
		SearchPage page = openSearch();
		List<String> words = Arrays.asList("h1", "h2", "h3", "h4", "h5", "h6", "h7");
		for (String w : words)
			search(page, w);
		// Seven searches push h1 out of the six slots; H5 then replaces h5 regardless of case and
		// moves to the front in its new spelling.
		search(page, "H5");

		List<String> expected = Arrays.asList("H5", "h7", "h6", "h4", "h3", "h2");
		assertEquals(expected, page.historyItems);
		File file = BaseApplication.getInstance().getFileStreamPath("searchhistory.db");
		// The same list is stored in searchhistory.db as a serialized Java object.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			assertEquals(expected, in.readObject());
		}
		// the history list: six keywords, then the clear row
		ListView list = page.historyListView;
		// Seven rows: six keywords and the clear row at index 6; clicking that row empties the
		// list and deletes the file.
		assertEquals(7, count(list));
		assertEquals("H5", text(list.getAdapter().getView(0, null, list), R.id.item_name));
		list.getAdapter().getView(6, null, list).performClick();
		assertEquals(0, count(list));
		assertFalse(file.exists());
	}

	@Test
	public void searchButtonImeAndEnterSearchTextOrOpenAUrl() throws Exception {
		SearchPage page = openSearch();
		search(page, "dune");
		awaitSent("url_search_yvideo", "kw", "dune");
		awaitSent("url_movie_search", "kw", "dune");
		// One search asks both the YouTube video and the VM movie endpoints, and hides the hot
		// keywords.
		assertEquals(View.GONE, page.findView(R.id.lvSearchHot).getVisibility());

		type(page, "blade runner");
		// A key-down of Enter alone starts the search.
		page.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		awaitSent("url_search_yvideo", "kw", "blade runner");

		// an empty box searches nothing
		search(page, "   ");
		idle();
		// The last kw sent is still blade runner, so the blank search asked nothing.
		assertEquals("blade runner", sent("url_search_yvideo").get("kw"));

		type(page, "www.example.com/trailer");
		// An address with the IME search action opens the browser instead of searching.
		page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertTrue(top() instanceof BrowserView);
	}

	@Test
	public void theButtonLabelTellsUrlsFromSearchText() throws Exception {
		SearchPage page = openSearch();
		// Addresses with www, a scheme, or a dotted host with a path read Go; plain words and a
		// decimal number read Search; an empty box reads Enter.
		String[][] cases = { { "www.example.com", "Go" }, { "http://example.org/a?b=1", "Go" },
				{ "m.example.co.uk/video", "Go" }, { "star wars", "Search" }, { "2.5", "Search" },
				{ "dune", "Search" }, { "", "Enter" } };
		for (String[] c : cases) {
			type(page, c[0]);
			// The case's input is the assertion message, so a failure names the text that got the
			// wrong label.
			assertEquals(c[0], c[1], page.searchButton.getText().toString());
		}
	}

	@Test
	public void youtubeVideosPageUntilTheTotalAndOpenOrPlay() throws Exception {
		replies.put("url_search_yvideo", page("v", 0, 10, 12, "p2"));
		// Page one holds v0 to v9 of 12 with token p2; the request with page_token=p2 gets v10 and
		// v11 and an empty token.
		replies.put("url_search_yvideo:page_token=p2", page("v", 10, 2, 12, ""));
		SearchPage page = openSearch();
		search(page, "cats");
		ListView list = (ListView) page.findView(R.id.lvSearchVideo);
		await(() -> count(list) == 10);
		// The info text sits two parents above the list.
		assertEquals("12 videos total", text(list.getParent().getParent(), R.id.tvSearchInfo));

		// scrolling to the footer loads the next page with the token; at the total the footer goes
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// First visible 5 and 6 visible of 11 rows reach the footer at index 10; the idle scroll
		// state then starts the load.
		scroll.onScroll(list, 5, 6, 11);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> count(list) == 12);
		assertEquals("p2", sent("url_search_yvideo").get("page_token"));
		// Once all 12 rows are in, the next scroll makes the list drop its footer.
		scroll.onScroll(list, 7, 6, 13);
		assertEquals(0, list.getFooterViewsCount());

		// the play button goes to the download parser, the row to the browser
		list.getAdapter().getView(11, null, list).findViewById(R.id.item_btn).performClick();
		// url_check receives the YouTube url of row 11, ending in v11, and the search page stays
		// on top.
		await(() -> sent("url_check") != null && sent("url_check").get("url").endsWith("v11"));
		assertTrue(top() == page);
		// Tapping a row body opens the browser instead.
		tap(list, 3);
		idle();
		assertTrue(top() instanceof BrowserView);
	}

	@Test
	public void channelsPageInAGridAndOpenTheirVideoList() throws Exception {
		replies.put("url_search_ychannel:kw=first", page("a", 0, 10, 10, ""));
		// first ends in one page of 10; second has 30 in all with token c2; the list request for
		// channel c1 returns three videos.
		replies.put("url_search_ychannel:kw=second", page("c", 0, 10, 30, "c2"));
		replies.put("url_search_ychannel:page_token=c2", page("c", 10, 10, 30, "c3"));
		replies.put("url_search_ylist:pid=c1", page("y", 0, 3, 3, ""));
		SearchPage page = openSearch();
		search(page, "first");
		page.findView(R.id.btnSearchChannel).performClick();
		GridView grid = (GridView) page.findView(R.id.gvSearchChannel);
		// 10 channels and no load-more cell, since the total is already reached.
		await(() -> count(grid) == 10);

		// that list ended; a second search starts paging again: a load-more cell ends its page
		search(page, "second");
		// 10 channels plus the load-more cell.
		await(() -> count(grid) == 11);
		for (int i = 0; i < 11; i++)
			grid.getAdapter().getView(i, null, grid);
		// Every cell's view is built and the selection moved to the load-more cell at 10 before
		// the idle scroll state asks for page c2; after that, 20 channels plus the cell.
		grid.setSelection(10);
		idle();
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> count(grid) == 21);
		assertEquals("c2", sent("url_search_ychannel").get("page_token"));

		tap(grid, 1);
		await(() -> top() instanceof YoutubeSearchPage);
		// Cell 1 is channel c1, so its list request carries parent channel and pid c1.
		assertEquals("channel", sent("url_search_ylist").get("parent"));
		ListView videos = (ListView) top().findView(R.id.lvYoutube);
		await(() -> count(videos) == 3);
		// The header shows the channel's title, T1.
		assertEquals("T1", text(top(), R.id.tvHeaderName));
		tap(videos, 2);
		idle();
		assertTrue(top() instanceof BrowserView);
	}

	@Test
	public void sampleDataChannelListsItsVideosAndSongRowsCountTheirAlbumsSongs() throws Exception {
		AppServer sample = new AppServer(new File("stubs/server/data"));
		// A separate AppServer serves files from stubs/server/data on a free port; only the three
		// endpoints below are pointed at it, and the rest stay on LocalServer.
		String base = "http://127.0.0.1:" + sample.start(0) + "/";
		try {
			for (String key : new String[] { "url_search_ychannel", "url_search_ylist", "url_music_song_search" })
				AppConfig.setValue(key, base + key);
			SearchPage page = openSearch();
			search(page, "ocean");
			page.findView(R.id.btnSearchChannel).performClick();
			GridView channels = (GridView) page.findView(R.id.gvSearchChannel);
			await(() -> count(channels) == 1);
			tap(channels, 0);
			await(() -> top() instanceof YoutubeSearchPage);
			ListView videos = (ListView) top().findView(R.id.lvYoutube);
			await(() -> count(videos) == 2);
			assertEquals("Ocean waves at night", text(videos.getAdapter().getView(0, null, videos), R.id.item_name));
			// goBack(false) returns to the search page for the second search.
			top().goBack(false);
			idle();

			// Sunrise is the first of Morning Songs' two songs
			search(page, "sunrise");
			page.findView(R.id.btnSearchSong).performClick();
			ListView songs = (ListView) page.findView(R.id.lvVMSearch);
			await(() -> count(songs) == 1);
			// A song row's description is the album name followed by its song count, trimmed.
			assertEquals("Morning Songs(2 songs)", text(songs.getAdapter().getView(0, null, songs), R.id.item_des).trim());
		} finally {
			sample.stop();
		}
	}

	@Test
	public void shortListsDrawWholeAndPlaylistsOpenTheirVideoList() throws Exception {
		// Two videos out of a total of 2, so there is no next page and the footer is dropped.
		replies.put("url_search_yvideo", page("v", 0, 2, 2, ""));
		replies.put("url_search_yplaylist", page("p", 0, 2, 2, ""));
		replies.put("url_search_ylist:pid=p1", page("y", 0, 1, 1, ""));
		SearchPage page = openSearch();
		search(page, "jazz");
		ListView videos = (ListView) page.findView(R.id.lvSearchVideo);
		await(() -> count(videos) == 2);
		// every hit is in: the footer, laid out on screen, goes without breaking the next draw
		draw(videos);
		page.findView(R.id.btnSearchPlaylist).performClick();
		ListView list = (ListView) page.findView(R.id.lvSearchPlaylist);
		await(() -> count(list) == 2);
		draw(list);
		tap(list, 1);
		await(() -> top() instanceof YoutubeSearchPage);
		// Row 1 is playlist p1, so the list request carries parent playlist and pid p1.
		assertEquals("playlist", sent("url_search_ylist").get("parent"));
		assertEquals("p1", sent("url_search_ylist").get("pid"));
		ListView items = (ListView) top().findView(R.id.lvYoutube);
		await(() -> count(items) == 1);
		draw(items);
		// One item out of a total of 1 leaves no footer after the draw.
		assertEquals(0, items.getFooterViewsCount());
	}

	/**
	 * Two movies: Heat has has_hd 1, while Ronin lacks actors and has_hd; both rows are expected
	 * to show.
	 */
	static final String MOVIES = "{'row_count':2,'rows':[{'imdb_id':'tt1','title':'Heat','genres':'Crime','actors':'Al Pacino',"
			+ "'view_num':'99','has_hd':'1'},{'imdb_id':'tt2','title':'Ronin','genres':'Action','view_num':'5'}]}";

	@Test
	public void vmTabFindsMoviesSongsAndAlbums() throws Exception {
		replies.put("url_movie_search", aes(MOVIES));
		replies.put("url_music_song_search", aes("{'rows':[{'song_id':'s1','song_name':'Hello','album_name':'25',"
				+ "'song_num':'11','url':'http://music.example.com/s1'}]}"));
		replies.put("url_music_album_search", aes("{'rows':[{'album_id':'b1','album_name':'25','song_num':'11',"
				+ "'total_duration':'48:00'},{'album_id':'b2','album_name':'21'}]}"));
		SearchPage page = openSearch();
		// swiping to the YouTube tab and back to search keeps the VM tab's movie search (slip S1)
		page.viewPager.setCurrentItem(1);
		page.viewPager.setCurrentItem(0);
		idle();
		// A search from home with null text, made before typing; the normal search that follows
		// must still return its results.
		activity.search("home", null);
		idle();
		search(page, "heat");
		ListView list = (ListView) page.findView(R.id.lvVMSearch);
		await(() -> count(list) == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Heat", text(row, R.id.item_name));
		// The genres label uses a full-width colon.
		assertEquals("Genres：Crime", text(row, R.id.item_des1));
		// The HD badge shows because Heat's has_hd is 1.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_image_hd).getVisibility());

		page.findView(R.id.btnSearchSong).performClick();
		await(() -> count(list) == 1);
		// The song row shows album_name with song_num: 25 and 11.
		assertEquals("25(11 songs)", text(list.getAdapter().getView(0, null, list), R.id.item_des).trim());
		tap(list, 0);
		// Tapping a song sends its url to url_check.
		awaitSent("url_check", "url", "http://music.example.com/s1");

		page.findView(R.id.btnSearchAlbum).performClick();
		await(() -> count(list) == 2);
		// The album row reads total_duration, then song_num songs.
		assertEquals("48:00 | 11 songs", text(list.getAdapter().getView(0, null, list), R.id.item_des));
	}

	@Test
	public void moviePageShowsDetailsTabsResourcesAndLinks() throws Exception {
		replies.put("url_movie_search", aes(MOVIES));
		// tt1's info holds one resource with one file and one trailer; the link endpoint returns
		// the two-movie list, used as related links.
		replies.put("url_fullmovie_info:imdb_id=tt1", aes("{'imdb_id':'tt1','title':'Heat','genres':'Crime','lang':'English',"
				+ "'duration':'170 min','actors':'Al Pacino','storyline':'A heist.','rate':'8.3','resources':[{'resource_id':'r1',"
				+ "'title':'Full HD','page_url':'http://movies.example.com/heat','download_num':'12','like_num':'4','dislike_num':'1',"
				+ "'files':[{'filename':'heat.mp4','width':'1280','height':'720','filesize':'1 GB','duration':'2:50:00'}]}],"
				+ "'trailers':[{'resource_id':'t1','title':'Trailer','page_url':'http://movies.example.com/t'}]}"));
		replies.put("url_fullmovie_link", aes(MOVIES));
		SearchPage page = openSearch();
		search(page, "heat");
		ListView results = (ListView) page.findView(R.id.lvVMSearch);
		await(() -> count(results) == 2);
		tap(results, 0);
		await(() -> top() instanceof MovieDetailPage);
		MovieDetailPage movie = (MovieDetailPage) top();
		// The detail page is ready once its related-links list holds both movies.
		await(() -> count(movie.findView(R.id.lvMovieLink)) == 2);
		assertEquals("tt1", sent("url_fullmovie_info").get("imdb_id"));
		View root = movie.findView(R.id.scrollView);
		assertEquals("Heat", text(root, R.id.tvMovieName));
		assertEquals("Crime", text(root, R.id.tvMovieGenres));
		// rate 8.3 is shown out of 10.0.
		assertEquals("8.3/10.0", text(root, R.id.tvMovieStar2));
		for (int id : new int[] { R.id.tvMovieResource, R.id.tvMovieTrailer, R.id.tvMovieLink, R.id.tvMovieMore })
			assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());

		// full movie: one group with its file and the controls row; a tap parses its page
		ExpandableListView resources = (ExpandableListView) movie.findView(R.id.eplvMovieResource);
		resources.expandGroup(0);
		View group = resources.getExpandableListAdapter().getGroupView(0, true, null, resources);
		// The group row shows download_num as views.
		assertEquals("12 views", text(group, R.id.item_num));
		// Child 0 is the file: width x height and the extension taken from heat.mp4.
		assertEquals("Quality:1280x720  mp4",
				text(resources.getExpandableListAdapter().getChildView(0, 0, false, null, resources), R.id.item_des));
		// Child 1 is the controls row, which shows like_num.
		View controls = resources.getExpandableListAdapter().getChildView(0, 1, true, null, resources);
		assertEquals("4", text(controls, R.id.tvPopupGood));
		// Position 0 is the group header, whose tap sends the resource's page_url to url_check.
		tap(resources, 0);
		awaitSent("url_check", "url", "http://movies.example.com/heat");

		root.findViewById(R.id.tvMovieTrailer).performClick();
		// The trailer tab refills the same list, so group 0 becomes Trailer.
		assertEquals("Trailer", text(resources.getExpandableListAdapter().getGroupView(0, false, null, resources), R.id.item_name));
		root.findViewById(R.id.tvMovieMore).performClick();
		// More shows the storyline and makes its text visible.
		assertEquals("A heist.", text(root, R.id.tvMovieMoreInfo));
		assertEquals(View.VISIBLE, root.findViewById(R.id.tvMovieMoreInfo).getVisibility());

		// a related link opens its own page
		root.findViewById(R.id.tvMovieLink).performClick();
		// Row 1 is Ronin, tt2, which opens a second MovieDetailPage; Home then returns to
		// HomeView.
		tap((ListView) movie.findView(R.id.lvMovieLink), 1);
		awaitSent("url_fullmovie_info", "imdb_id", "tt2");
		assertTrue(top() instanceof MovieDetailPage && top() != movie);
		top().findView(R.id.btnHome).performClick();
		assertTrue(top() instanceof HomeView);

		// Open in browser from the controls row
		controls.findViewById(R.id.layPopupOpen).performClick();
		// The controls row built earlier is used after returning home, and the idle lets the
		// browser screen be pushed.
		idle();
		assertTrue(top() instanceof BrowserView);
	}

	@Test
	public void albumPageShowsItsSongsAndPlaysOne() throws Exception {
		replies.put("url_music_album_search", aes("{'rows':[{'album_id':'b1','album_name':'25'}]}"));
		// Album b1 has two songs; the second url is the bare string u2.
		replies.put("url_music_info:album_id=b1", aes("{'album_id':'b1','title':'25','year':'2015','duration':'48:00',"
				+ "'lang':'English','actors':'Adele','songs':[{'song_id':'s1','title':'Hello','duration':'4:55',"
				+ "'url':'http://music.example.com/hello'},{'song_id':'s2','title':'Water','duration':'4:02','url':'u2'}]}"));
		SearchPage page = openSearch();
		search(page, "adele");
		page.findView(R.id.btnSearchAlbum).performClick();
		ListView albums = (ListView) page.findView(R.id.lvVMSearch);
		await(() -> count(albums) == 1);
		tap(albums, 0);
		await(() -> top() instanceof AlbumDetailPage);
		AlbumDetailPage album = (AlbumDetailPage) top();
		ListView songs = (ListView) album.findView(R.id.lvMusicDetail);
		await(() -> count(songs) == 2);
		assertEquals("25", text(album, R.id.tvMusicName));
		assertEquals("Adele", text(album, R.id.tvMusicActors));
		// The header comes from title and actors, and a song row's description is its duration.
		assertEquals("4:55", text(songs.getAdapter().getView(0, null, songs), R.id.item_des));

		tap(songs, 0);
		// Tapping a song sends its url to url_check.
		awaitSent("url_check", "url", "http://music.example.com/hello");
		album.findView(R.id.btnBack).performClick();
		idle();
		assertTrue(top() == page);
		tap(albums, 0);
		// Back returns to the search page, and a second tap opens a new AlbumDetailPage rather
		// than the old one.
		await(() -> top() instanceof AlbumDetailPage && top() != album);
		top().findView(R.id.btnHome).performClick();
		assertTrue(top() instanceof HomeView);
	}

	// ---- rules

	@Test
	public void malformedRepliesLeaveTheScreensUsable() throws Exception {
		// HTML instead of JSON, plain text where encrypted data is read, a playlist page without
		// rows, and an album reply with status 0.
		replies.put("url_search_yvideo", "<html>busy</html>");
		replies.put("url_movie_search", j("{'status':'1','data':'not encrypted'}"));
		replies.put("url_search_ylist", j("{'status':'1','data':{'total':0}}"));
		replies.put("url_music_info", j("{'status':'0'}"));
		SearchPage page = openSearch();
		search(page, "broken");
		awaitSent("url_movie_search", "kw", "broken");
		View movies = page.findView(R.id.lvVMSearch);
		// The movie search has finished once the progress bar beside its list is hidden.
		await(() -> ((View) movies.getParent()).findViewById(R.id.loadingProgressBar).getVisibility() == View.GONE);
		assertEquals(0, count(movies));

		// Pages built directly and pushed with popScreen(false): the empty channel list shows No
		// results.
		new YoutubeSearchPage(activity, "channel", "x", "X").popScreen(false);
		await(() -> ShadowToast.showedToast("No results"));
		// The status 0 album reply shows the unreadable-data message, and the top page's progress
		// bar is hidden.
		new AlbumDetailPage(activity, "b9", "test").popScreen(false);
		await(() -> ShadowToast.showedToast("The server sent data that could not be read"));
		assertEquals(View.GONE, top().findView(R.id.loadingProgressBar).getVisibility());
	}

	@Test
	public void enterKeyPressSearchesOnce() throws Exception {
		SearchPage page = openSearch();
		type(page, "blade runner");
		page.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		page.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		awaitSent("url_search_yvideo", "kw", "blade runner");
		// Real time passes, because requests travel through the server's own threads rather than
		// the main looper.
		Thread.sleep(500);
		int asked = 0;
		for (LocalServer.Request r : server.requests)
			asked += r.path.equals("/url_search_yvideo") ? 1 : 0;
		// Only one request reached the endpoint, so the key-up did not search again.
		assertEquals(1, asked);
	}

	@Test
	public void channelTabCountsChannels() throws Exception {
		replies.put("url_search_ychannel", page("a", 0, 10, 30, "a2"));
		SearchPage page = openSearch();
		search(page, "first");
		page.findView(R.id.btnSearchChannel).performClick();
		GridView grid = (GridView) page.findView(R.id.gvSearchChannel);
		await(() -> count(grid) == 11);
		assertEquals("30 channels total", text(grid.getParent().getParent(), R.id.tvSearchInfo));
	}

	@Test
	public void aPlaylistPageOfAnEarlierSearchArrivingLateIsDropped() throws Exception {
		// old has 20 playlists with a token; new has 10 and token n2.
		replies.put("url_search_yplaylist:kw=old", page("o", 0, 10, 20, "o2"));
		replies.put("url_search_yplaylist:kw=new", page("n", 0, 10, 10, "n2"));
		SearchPage page = openSearch();
		search(page, "old");
		page.findView(R.id.btnSearchPlaylist).performClick();
		ListView list = (ListView) page.findView(R.id.lvSearchPlaylist);
		await(() -> count(list) == 10);
		// The YouTube fragment is read by reflection.
		SearchFragment yt = ReflectionHelpers.getField(page, "youtubeFragment");
		// the old search's page 2, asked for by a scroll, is still on its way
		PlaylistSearchCallback late = new PlaylistSearchCallback(yt, true);
		// The callback above was made while old was the current search; the new search then
		// replaces the list and the token.
		search(page, "new");
		await(() -> count(list) == 10 && "n2".equals(yt.playlistPageToken));
		// Delivering old's page 2 afterwards leaves the count, token n2 and the new total
		// unchanged.
		late.onResult(page("o", 10, 10, 20, ""));
		assertEquals(10, count(list));
		assertEquals("n2", yt.playlistPageToken);
		assertEquals("10 playlists total", text(list.getParent().getParent(), R.id.tvSearchInfo));
	}

	@Test
	public void aVideoPageOfAnEarlierSearchArrivingLateIsDropped() throws Exception {
		replies.put("url_search_yvideo:kw=old", page("o", 0, 10, 20, "o2"));
		replies.put("url_search_yvideo:kw=new", page("n", 0, 10, 10, "n2"));
		SearchPage page = openSearch();
		search(page, "old");
		ListView list = (ListView) page.findView(R.id.lvSearchVideo);
		await(() -> count(list) == 10);
		SearchFragment yt = ReflectionHelpers.getField(page, "youtubeFragment");
		// Same case for videos: a callback made during the old search is answered after the new
		// one has taken over.
		VideoSearchCallback late = new VideoSearchCallback(yt, true);
		search(page, "new");
		await(() -> count(list) == 10 && "n2".equals(yt.videoPageToken));
		late.onResult(page("o", 10, 10, 20, ""));
		assertEquals(10, count(list));
		assertEquals("n2", yt.videoPageToken);
	}

	@Test
	public void parsersRejectMalformedReplies() throws Exception {
		// status 0 gives no video list, and an empty body gives no channel list.
		assertNull(SearchJsonParser.parseVideos(j("{'status':'0'}")));
		assertNull(SearchJsonParser.parseChannels(""));
		// Data without rows gives a result whose entries are null.
		assertNull(SearchJsonParser.parsePlaylists(j("{'status':'1','data':{'total':5}}")).getEntries());
		// A movie reply with status 0 gives a list with null children.
		assertNull(MovieJsonParser.parseMovieList(j("{'status':'0','data':'x'}")).getChildren());
		// Album status 2 gives null, and encrypted data without rows gives null songs.
		assertNull(MusicParser.parseAlbum(j("{'status':'2'}")));
		assertNull(MusicParser.parseSongs(aes("{'total':1}")));
		// Empty rows give an empty album list, not null.
		assertEquals(0, MusicParser.parseAlbums(aes("{'rows':[]}")).size());
		// A non-JSON video reply throws JSONException instead of returning null.
		assertThrows(JSONException.class, () -> SearchJsonParser.parseVideos("<html>"));
	}
}
