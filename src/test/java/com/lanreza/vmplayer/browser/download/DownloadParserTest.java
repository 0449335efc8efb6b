/*
 * Tests DownloadParser, which loads a movie page in its own WebViewE, applies the site rule and
 * asks the page for its video info. It then shows the file list or an error dialog and reports
 * "done" or "error" through a callback. A LocalServer answers rule requests with PageSide.rule.
 * setUp resets the WebFilterManager and DownloadParser singletons, so each test starts with no
 * cached rule and no parser. The first test also checks that the parsed result is kept for a
 * repeat of the same page and dropped when the activity opens another url.
 */
package com.lanreza.vmplayer.browser.download;

import static com.lanreza.vmplayer.testutil.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.browser.PageSide;
import com.lanreza.vmplayer.browser.WebFilterManager;
import com.lanreza.vmplayer.browser.WebViewE;
import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AppConfig;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadParserTest {
	static final String PAGE = "http://video.site.com/v/1";
	LocalServer server;
	MainActivity activity;
	final List<String> results = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = new LocalServer(PageSide::rule);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebFilterManager.instance = null;
		DownloadParser.instance = null;
		AppConfig.setValue("url_check", server.url("/url_check"));
	}

	@After
	public void tearDown() {
		server.close();
	}

	static String title(Dialog d) {
		return ((TextView) d.findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void headlessParseShowsTheListPlaysWithTheExtrasAndKeepsIt() throws Exception {
		// "true" and "res9" are passed through and read back below as isHd and resId.
		activity.openMovieUrl(PAGE, "movie", "Title", "tt01", true, "true", "res9", results::add);
		DownloadParser parser = DownloadParser.instance;
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.PrsBar));
		WebViewE w = parser.webParser.webView;
		assertTrue(waitFor(() -> PAGE.equals(shadowOf(w).getLastLoadedUrl())));
		// The user agent is already set when the page is loaded, so the rule is applied before the
		// load starts.
		assertEquals(PageSide.UA, w.getSettings().getUserAgentString());
		// The history entry and page-finished callback stand in for the real WebView; finishing
		// makes the parser ask the page for its video info.
		shadowOf(w).pushEntryToHistory(PAGE);
		shadowOf(w).getWebViewClient().onPageFinished(w, PAGE);
		assertEquals("javascript:vid_mate_get_video_info();", shadowOf(w).getLastLoadedUrl());

		String media = "http://127.0.0.1:1/m.mp4";
		PageSide.call(w, "setVideoInfo", "{\"title\":\"Movie\",\"files\":[{\"title\":\"720p\",\"url\":\"" + media + "\",\"length\":\"5\"}]}");
		// Idling runs the posted callback, which reports "done" exactly once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("done"), results);
		Dialog list = ShadowDialog.getLatestDialog();
		assertEquals("Movie", title(list));
		assertEquals("true", parser.isHd);
		assertEquals("res9", parser.resId);

		list.findViewById(R.id.btnPlay).performClick();
		assertFalse(list.isShowing());
		Intent play = shadowOf(activity).getNextStartedActivity();
		// Earlier started activities are skipped until the one playing the media url is found.
		while (play != null && !media.equals(play.getDataString()))
			play = shadowOf(activity).getNextStartedActivity();
		assertNotNull(play);
		// Three seconds on the looper let the parser destroy its WebView and clear webParser after
		// playing.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(shadowOf(w).wasDestroyCalled());
		assertNull(parser.webParser);

		// The same page again reuses the parser and shows the kept list; the server still has only
		// its first rule request.
		activity.openMovieUrl(PAGE, "movie", "Title", "tt01", true, "true", "res9", results::add);
		assertSame(parser, DownloadParser.instance);
		assertEquals("Movie", title(ShadowDialog.getLatestDialog()));
		assertEquals(1, server.requests.size());

		// Opening another url discards the parser singleton.
		activity.openExternal("http://other.com/");
		assertNull(DownloadParser.instance);
	}

	@Test
	public void unsupportedSiteEndsInTheErrorDialogAndCallback() throws Exception {
		// The scheme is added before the url is sent for the rule; the nosupport host gets support
		// "false", which ends in the error dialog and an "error" callback.
		activity.openUrl("nosupport.com/v", "ref", results::add);
		assertTrue(waitFor(() -> results.contains("error")));
		assertEquals("Website No Support Download", title(ShadowDialog.getLatestDialog()));
		assertEquals("http://nosupport.com/v", server.requests.get(0).params().get("url"));
	}
}
