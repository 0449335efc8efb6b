/*
 * Checks how WebFilterManager fetches and caches per-site rules from a url_check endpoint, and how
 * UrlLengthChecker probes media urls for their total length. Each test gets a new LocalServer
 * whose default handler answers with PageSide.rule and whose /media/ path goes to PageSide.media.
 * setUp also clears the shared probe list and the manager singleton, so request counts start from
 * nothing. Rule lookups are asynchronous: a first lookup returns null and the rule arrives later
 * through the callback, so the tests poll with waitFor before asserting.
 */
package com.lanreza.vmplayer.browser;

import static com.lanreza.vmplayer.testutil.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest {
	LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer(PageSide::rule);
		server.handle("/media/", PageSide::media);
		// probes is static and shared by every test, so it must be emptied for the exact-list
		// assertion in the probe test.
		PageSide.probes.clear();
		// Nulling the singleton drops rules cached by earlier tests, so getInstance builds a
		// manager with an empty cache.
		WebFilterManager.instance = null;
		AppConfig.setValue("url_check", server.url("/url_check"));
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void ruleIsAskedOncePerSiteAndKeptForItsHosts() throws Exception {
		WebFilterManager m = WebFilterManager.getInstance();
		List<WebFilterRule> found = new ArrayList<WebFilterRule>();
		// No rule is cached yet, so the lookup returns null and starts a request; the rule reaches
		// found through the callback.
		assertNull(m.lookupRule("http://www.site.com/a", "home", found::add));
		// The request count checked below shows that this second host of site.com adds no request
		// of its own.
		assertNull(m.lookupRule("http://m.site.com/b", "click", found::add));
		assertTrue(waitFor(() -> found.size() == 1));
		// The rule from PageSide.rule carries root_match "1" and is now returned at once for a
		// different host of the same site.
		assertSame(found.get(0), m.lookupRule("http://m.site.com/b", "click", found::add));
		assertTrue(found.get(0).isSupported());

		assertNull(m.lookupRule("http://www.nosupport.com/", "home", found::add));
		assertTrue(waitFor(() -> found.size() == 2));
		assertSame(found.get(1), m.lookupRule("http://www.nosupport.com/x", "click", found::add));
		// an unsupported rule holds for its own host only
		assertNull(m.lookupRule("http://m.nosupport.com/", "click", found::add));
		// Three url_check requests by now: one for site.com and one each for the two nosupport.com
		// hosts.
		assertTrue(waitFor(() -> found.size() == 3));
		assertEquals(3, server.requests.size());

		// a site the server doesn't list is kept as not supported, and not asked again
		assertNull(m.lookupRule("http://www.unlisted.com/", "home", found::add));
		assertTrue(waitFor(() -> found.size() == 4));
		assertFalse(found.get(3).isSupported());
		assertSame(found.get(3), m.lookupRule("http://www.unlisted.com/x", "click", found::add));
		// Still four requests: the rule built from the status "0" reply is cached for its host
		// like any other.
		assertEquals(4, server.requests.size());
	}

	/**
	 * The trailing comma lets entries be concatenated; the playlist's last entry is written inline
	 * without one, so the JSON array still closes.
	 */
	static String file(String url) {
		return "{\"url\":\"" + url + "\"},";
	}

	@Test
	public void rangeProbeReadsTheTotalLengthOfNormalisedUrlsOrTheFailure() throws Exception {
		String base = server.url("/media/");
		// Five entries: a url with a space, a file served whole, a 404, an address on port 1 that
		// the test expects to fail, and one with its length already given.
		VideoListJson list = new VideoListJson("{\"files\":[" + file(base + "a b.mp4") + file(base + "plain.mp4") + file(base + "missing.mp4")
				+ file("http://127.0.0.1:1/x.mp4") + "{\"url\":\"" + base + "known.mp4\",\"length\":\"9\"}]}", null);
		Map<String, Long> got = new ConcurrentHashMap<String, Long>();
		UrlLengthChecker checker = new UrlLengthChecker();
		checker.setListener(got::put);
		checker.checkPlaylist(list);
		// Four results, not five: known.mp4 already has a length and, as the probe list shows, is
		// never requested.
		assertTrue(waitFor(() -> got.size() == 4));
		// The space is sent as %20 and the result is keyed by that form; 1048576 is the total
		// after the slash in "bytes 1-2/1048576".
		assertEquals(Long.valueOf(1048576), got.get(base + "a%20b.mp4"));
		// plain.mp4 answers 200 with no Content-Range, so its 777-byte body length is reported.
		assertEquals(Long.valueOf(777), got.get(base + "plain.mp4"));
		// An error status is reported as its negated code, so 404 becomes -404.
		assertEquals(Long.valueOf(-404), got.get(base + "missing.mp4"));
		assertEquals(Long.valueOf(-999), got.get("http://127.0.0.1:1/x.mp4"));
		// Each probe asks for bytes=1-2, and the assertion requires them in playlist order.
		assertEquals(Arrays.asList("/media/a%20b.mp4 bytes=1-2", "/media/plain.mp4 bytes=1-2", "/media/missing.mp4 bytes=1-2"), PageSide.probes);
	}
}
