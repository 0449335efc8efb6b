/*
 * Drives WebBrowserView inside a Robolectric MainActivity against a LocalServer. The server
 * answers /url_check with PageSide.rule, echoes every other request as method, path and body, and
 * serves /media/ through PageSide.media. open shows a browser through showBrowser and takes the
 * top StackedScreen. load replays the page-started, history and page-finished callbacks a real
 * WebView would send, because the shadow WebView loads nothing itself. The tests cover navigation
 * controls, the one-per-site rule request and its user agent, the download bar and file list fed
 * through PageSide.call, page HTTP bridge calls answered back into the page as javascript: urls,
 * and the screen-off receiver.
 */
package com.lanreza.vmplayer.browser;

import static com.lanreza.vmplayer.testutil.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.HomeView;
import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.StackedScreen;
import com.lanreza.vmplayer.search.SearchPage;
import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.FormatUtils;
import com.lanreza.vmplayer.util.ScreenReceiver;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserViewTest {
	static final String PAGE = "http://m.site.com/watch?v=1";
	LocalServer server;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Echoing lets page HTTP calls be checked from their replies: a POST of "a=1" to /api
		// answers "POST/apia=1".
		server = new LocalServer(r -> r.path.equals("/url_check") ? PageSide.rule(r) : r.method + r.path + r.body);
		server.handle("/media/", PageSide::media);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Resetting the singleton makes each test ask for the rule again, so checks() counts from
		// zero.
		WebFilterManager.instance = null;
		AppConfig.setValue("url_check", server.url("/url_check"));
	}

	@After
	public void tearDown() {
		server.close();
	}

	WebBrowserView open(String url, boolean addBack) {
		activity.showBrowser(url, "test", addBack);
		// The cast relies on showBrowser leaving the new browser as the top screen.
		return (WebBrowserView) StackedScreen.getTopScreen();
	}

	/** The WebView starts, commits and finishes a page, as the real one reports it. */
	static void load(WebBrowserView b, String url) {
		ShadowWebView w = shadowOf(b.webView);
		w.getWebViewClient().onPageStarted(b.webView, url, null);
		// The history entry is pushed before onPageFinished, so getCurrentUrl and the back and
		// forward buttons see the page once it has finished.
		w.pushEntryToHistory(url);
		w.getWebViewClient().onPageFinished(b.webView, url);
	}

	/** A page of a site whose rule has arrived. */
	WebBrowserView ruled() throws Exception {
		WebBrowserView b = open(PAGE, false);
		load(b, PAGE);
		// PageSide.UA only comes from a rule reply, so once the WebView carries it the rule has
		// arrived and been applied.
		assertTrue(waitFor(() -> PageSide.UA.equals(b.webView.getSettings().getUserAgentString())));
		return b;
	}

	static String last(WebView w) {
		return shadowOf(w).getLastLoadedUrl();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	long checks() {
		// Echoed page requests are left out, so only rule requests are counted.
		return server.requests.stream().filter(r -> r.path.equals("/url_check")).count();
	}

	static int screenReceivers() {
		// Used to check that a browser registers exactly one screen-off receiver and that
		// releasing it unregisters that receiver.
		return (int) shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF))
				.stream().filter(r -> r instanceof ScreenReceiver).count();
	}

	@Test
	public void showBrowserOpensThePageAndReleasesThePreviousBrowser() throws Exception {
		WebBrowserView first = open("example.com/a", false);
		assertEquals("http://example.com/a", last(first.webView));
		load(first, "http://example.com/a");
		// After the page loads, the url button shows only the host.
		assertEquals("example.com", text(first.findView(R.id.btnUrlInput)));

		WebBrowserView second = open("https://example.org/b", false);
		assertEquals("https://example.org/b", last(second.webView));
		// Opening a second browser destroys the first one's WebView, and one receiver stays
		// registered, not two.
		assertTrue(shadowOf(first.webView).wasDestroyCalled());
		assertEquals(1, screenReceivers());
		second.findView(R.id.btnBack).performClick();
		assertTrue(StackedScreen.getTopScreen() instanceof HomeView);
	}

	@Test
	public void controlsWalkHistoryReloadStopGoHomeSearchAndLeave() throws Exception {
		WebBrowserView b = open(PAGE, false);
		load(b, PAGE);
		load(b, "http://m.site.com/two");
		// Two loaded pages give a back step to PAGE and a forward step to /two.
		b.findView(R.id.btnWebBack).performClick();
		assertEquals(PAGE, b.webView.getCurrentUrl());
		b.findView(R.id.btnWebForwrad).performClick();
		assertEquals("http://m.site.com/two", b.webView.getCurrentUrl());

		ProgressBar bar = (ProgressBar) b.findView(R.id.prsBar);
		// Progress below 100 turns the refresh button into a stop button (tag "stop") and shows
		// the bar.
		shadowOf(b.webView).getWebChromeClient().onProgressChanged(b.webView, 30);
		assertEquals("stop", b.refreshButton.getTag());
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Real time passes and the main looper is idled so the bar's own queued advances run; the
		// bar then shows more than the reported 30.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bar.getProgress() > 30);
		// In stop mode a click does not reload, so the reload count stays 0.
		b.refreshButton.performClick();
		assertEquals(0, shadowOf(b.webView).getReloadInvocations());
		// Progress 100 hides the bar and restores refresh mode, so the next click reloads once.
		shadowOf(b.webView).getWebChromeClient().onProgressChanged(b.webView, 100);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		b.refreshButton.performClick();
		assertEquals(1, shadowOf(b.webView).getReloadInvocations());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back key steps back in the WebView history; the second, with no page left to
		// go back to, leaves the browser for HomeView.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(PAGE, b.webView.getCurrentUrl());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(StackedScreen.getTopScreen() instanceof HomeView);
		// Lets work posted while leaving the browser run before the next browser opens.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// btnHome leaves for HomeView even when the browser was opened with addBack true.
		open(PAGE, true).findView(R.id.btnHome).performClick();
		assertTrue(StackedScreen.getTopScreen() instanceof HomeView);
		WebBrowserView c = open(PAGE, true);
		load(c, PAGE);
		c.findView(R.id.ibtnSearch).performClick();
		assertTrue(StackedScreen.getTopScreen() instanceof SearchPage);
	}

	@Test
	public void siteRuleIsAskedOncePerSiteAndSetsTheUserAgent() throws Exception {
		WebBrowserView b = ruled();
		load(b, "http://www.site.com/other");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, checks());
		LocalServer.Request check = server.requests.get(0);
		// requesttype carries the "test" value that open passes to showBrowser.
		assertEquals("test", check.params().get("requesttype"));
		assertEquals(PAGE, check.params().get("url"));
		// Once the rule is applied, the browser runs vid_mate_check() in the page.
		assertEquals("javascript:vid_mate_check();", last(b.webView));
	}

	@Test
	public void videoOnThePageShowsTheBarTheFileListWithSizesAndPlays() throws Exception {
		WebBrowserView b = ruled();
		// The page reports a downloadable video, which shows the download bar.
		PageSide.call(b.webView, "setCanDownload", true);
		assertEquals(View.VISIBLE, b.findView(R.id.layoutDownload).getVisibility());
		b.findView(R.id.btnDownload).performClick();
		// Pressing download asks the page for its video info and shows a waiting dialog with a
		// progress bar.
		assertEquals("javascript:vid_mate_get_video_info();", last(b.webView));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.PrsBar));

		String media = server.url("/media/hd.mp4");
		// HD has no length, so its size must come from a probe (206 with total 1048576); SD gives
		// 2048 and is shown at once.
		PageSide.call(b.webView, "setVideoInfo", "{\"title\":\"Clip\",\"files\":[{\"title\":\"HD\",\"url\":\"" + media
				+ "\"},{\"title\":\"SD\",\"url\":\"" + server.url("/media/sd.mp4") + "\",\"length\":\"2048\"}]}");
		Dialog list = ShadowDialog.getLatestDialog();
		assertEquals("Clip", text(list.findViewById(R.id.txtTitle)));
		ListView files = (ListView) list.findViewById(R.id.lsDownload);
		// The HD row is polled because its size arrives only after the probe answers.
		assertTrue(waitFor(() -> FormatUtils.formatFileSize(1048576).equals(text(files.getAdapter().getView(0, null, files).findViewById(R.id.txtDetile)))));
		assertEquals(FormatUtils.formatFileSize(2048), text(files.getAdapter().getView(1, null, files).findViewById(R.id.txtDetile)));

		list.findViewById(R.id.btnPlay).performClick();
		assertFalse(list.isShowing());
		Intent play = shadowOf(activity).getNextStartedActivity();
		// Other activities may have been started earlier, so the queue is scanned for the one
		// playing the HD url.
		while (play != null && !media.equals(play.getDataString()))
			play = shadowOf(activity).getNextStartedActivity();
		assertNotNull(play);
	}

	@Test
	public void pageErrorShowsTheErrorDialog() throws Exception {
		WebBrowserView b = ruled();
		b.findView(R.id.btnDownload).performClick();
		// The first argument of setVideoError becomes the error dialog's title.
		PageSide.call(b.webView, "setVideoError", "No video found", "detail");
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("No video found", text(error.findViewById(R.id.txtTitle)));
		error.findViewById(R.id.btnCancel).performClick();
		assertFalse(error.isShowing());
	}

	@Test
	public void pageHttpCallsAreAnsweredIntoThePage() throws Exception {
		// No page load or rule is needed: the bridge calls work right after the browser opens.
		WebView w = open(PAGE, false).webView;
		String api = server.url("/api");
		// httpBegin sets the target, httpSetHeader adds a header to that request, and httpPost
		// sends the body, then loads javascript:onPost() when the reply is in.
		PageSide.call(w, "httpBegin", api);
		PageSide.call(w, "httpSetHeader", "X-Page", "yes");
		PageSide.call(w, "httpPost", "a=1", "onPost()");
		assertTrue(waitFor(() -> "javascript:onPost()".equals(last(w))));
		// getHttpRes returns the last reply body, here the server's echo.
		assertEquals("POST/apia=1", PageSide.call(w, "getHttpRes"));
		assertEquals("yes", server.requests.stream().filter(r -> r.path.equals("/api")).findFirst().get().headers.getFirst("X-Page"));

		// httpReq does a GET in a single call and runs onReq() when it ends.
		PageSide.call(w, "httpReq", api + "/one", "onReq()");
		assertTrue(waitFor(() -> "javascript:onReq()".equals(last(w))));
		assertEquals("GET/api/one", PageSide.call(w, "getHttpRes"));

		// Batch fetch: begin, add two urls, fetch all; index 1 holds the reply to the second url
		// added, so the replies keep the order the urls were added in.
		PageSide.call(w, "httpBeginGetAll");
		PageSide.call(w, "httpAddUrl", api + "/1");
		PageSide.call(w, "httpAddUrl", api + "/2");
		PageSide.call(w, "httpGetAll", "onAll()");
		assertTrue(waitFor(() -> "javascript:onAll()".equals(last(w))));
		assertEquals("2", PageSide.call(w, "httpGetResCount"));
		assertEquals("GET/api/2", PageSide.call(w, "httpGetResAtIndex", 1));

		// httpGetCookie returns the CookieManager cookie for the given url.
		CookieManager.getInstance().setCookie(api, "sid=42");
		assertEquals("sid=42", PageSide.call(w, "httpGetCookie", api));
	}

	@Test
	public void screenOffPausesThePageVideoUntilReleased() {
		WebBrowserView b = open(PAGE, false);
		String pause = "javascript:document.getElementsByTagName('video')[0].pause();";
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling delivers the broadcast to the browser's receiver, which pauses the first video
		// element on the page.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pause, last(b.webView));
		// release unregisters the receiver, so none remains.
		b.release();
		assertEquals(0, screenReceivers());
	}
}
