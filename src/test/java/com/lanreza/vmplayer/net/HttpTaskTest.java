/*
 * Tests HttpTask's signed, cached requests, HttpRequestTask's raw GET and POST over the shared
 * client, and FileCache text storage, against a LocalServer. init initialises AppConfig with the
 * Robolectric application before each test, because the tasks read values such as appver from it.
 * task() builds a search request with two fields and a listener. The listener records each reply,
 * and its return value decides whether that reply may stay in the cache. Replies arrive on other
 * threads, so tests poll results with LocalServer.waitFor.
 */
package com.lanreza.vmplayer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.HttpRequestTask;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
	/**
	 * Filled by callbacks on other threads; the tests read it only through waitFor or after it has
	 * reached the expected size.
	 */
	final List<String> results = new ArrayList<String>();

	@Before
	public void init() {
		AppConfig.initialize(RuntimeEnvironment.getApplication());
	}

	/**
	 * cacheHours is passed to configure as the cache time. The listener stores every result, null
	 * included, and returns accept.
	 */
	private HttpTask task(String query, int cacheHours, boolean accept) {
		HttpTask task = new HttpTask();
		task.params.put("kw", query);
		task.params.put("page", 2);
		task.configure("url_movie_search", cacheHours, result -> {
			results.add(result);
			return accept;
		});
		return task;
	}

	@Test
	public void signedPostThenAnswerFromCache() throws Exception {
		// The server echoes each request's uuid back as id. A later reply equal to the first can
		// therefore only come from the cache, because a new request would carry a new uuid.
		try (LocalServer server = new LocalServer(r -> "{\"status\":1,\"id\":\"" + r.params().get("uuid") + "\"}").route("url_movie_search")) {
			// nanoTime makes the query, and so the cache entry, unique to this run.
			String query = "star wars " + System.nanoTime();
			task(query, 1, true).load();
			assertTrue(LocalServer.waitFor(() -> results.size() == 1));
			assertTrue(HttpTask.isSuccess(results.get(0)));

			// the fields go sorted by key, with the app's own; sign = md5(raw fields + "&" + sign key)
			LocalServer.Request request = server.requests.get(0);
			Map<String, String> p = request.params();
			assertEquals(query, p.get("kw"));
			assertEquals("2", p.get("page"));
			assertEquals(AppConfig.getValue("appver"), p.get("appver"));
			assertEquals(36, p.get("uuid").length());
			// Rebuilds the signed text as key=value& for each field except sign, in the order
			// received, and checks that the keys arrive in ascending order. The sign key string is
			// then added at the end and hashed.
			StringBuilder signed = new StringBuilder();
			String last = "";
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (e.getKey().equals("sign"))
					continue;
				assertTrue(e.getKey().compareTo(last) >= 0);
				last = e.getKey();
				signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
			// BigInteger(1, ...) reads the digest as a positive number, and %032x pads it with
			// leading zeros to 32 hex digits.
			String md5 = String.format("%032x", new BigInteger(1,
					MessageDigest.getInstance("MD5").digest((signed + "YOUR_SIGN_KEY").getBytes("UTF-8"))));
			assertEquals(md5, p.get("sign"));

			// same request: from the cache, at once, with no request sent
			task(query, 1, false).load();
			// The cached reply reaches the listener right away, inside load(), so no waiting is
			// needed.
			assertEquals(2, results.size());
			assertEquals(results.get(0), results.get(1));
			assertEquals(1, server.requests.size());
			// the listener refused the cached reply, so it was dropped: the next one asks again
			task(query, 1, true).load();
			assertTrue(LocalServer.waitFor(() -> results.size() == 3));
			// A second request hits the server because the refused entry was removed.
			assertEquals(2, server.requests.size());
		}
	}

	@Test
	public void failedRequestGivesNullAndIsNotCached() throws Exception {
		// A null from the handler makes the task report a null result.
		try (LocalServer server = new LocalServer(r -> null).route("url_movie_search")) {
			String query = "q" + System.nanoTime();
			task(query, 1, true).load();
			assertTrue(LocalServer.waitFor(() -> results.size() == 1));
			assertNull(results.get(0));
			assertFalse(HttpTask.isSuccess(results.get(0)));
			// more failures than the shared client has connections: each hands its connection back
			for (int i = 2; i <= 8; i++) {
				task(query, 1, true).load();
				int n = i;
				// n is copied so the lambda captures a fixed count.
				assertTrue(LocalServer.waitFor(() -> results.size() == n));
			}
			// All eight loads reached the server: a failed reply is never served from the cache.
			assertEquals(8, server.requests.size());
		}
		// isSuccess reads the status field: "1" passes and "0" fails.
		assertFalse(HttpTask.isSuccess("{\"status\":\"0\"}"));
		assertTrue(HttpTask.isSuccess("{\"status\":\"1\"}"));
	}

	@Test
	public void rawRequestsWithHeadersOnTheSharedClient() throws Exception {
		// The reply echoes the method, the X-Test header and the body; /missing gets no reply and
		// yields null.
		try (LocalServer server = new LocalServer(r -> r.path.equals("/missing") ? null
				: r.method + " " + r.headers.getFirst("X-Test") + " " + r.body)) {
			HttpRequestTask get = new HttpRequestTask();
			get.headers.put("X-Test", "a");
			get.headers.put("Cookie", "s=1");
			// A cookie is stored before the requests, so the test can show that it is gone
			// afterwards.
			HttpClientHolder.getClient().getCookieStore().addCookie(new BasicClientCookie("old", "1"));
			get.get(server.url("/page"), results::add);
			HttpRequestTask post = new HttpRequestTask();
			post.headers.put("X-Test", "b");
			post.post(server.url("/form"), "x=1&y=2", results::add);
			HttpRequestTask missing = new HttpRequestTask();
			missing.get(server.url("/missing"), results::add);
			assertTrue(LocalServer.waitFor(() -> results.size() == 3));

			// A GET has no body, so its echo ends with a space.
			assertTrue(results.contains("GET a "));
			assertTrue(results.contains("POST b x=1&y=2"));
			assertTrue(results.contains(null));
			assertTrue(get.done && post.done && missing.done);
			// a page that sets Cookie itself clears the client's stored cookies
			assertTrue(HttpClientHolder.getClient().getCookieStore().getCookies().isEmpty());
			for (LocalServer.Request r : server.requests)
				if (r.path.equals("/page"))
					assertEquals("s=1", r.headers.getFirst("Cookie"));
		}
	}

	@Test
	public void nonOkRepliesGiveTheirConnectionBack() throws Exception {
		// Seven non-OK replies, alternating GET and POST, come first. Then a normal GET must still
		// go through, which needs every failed exchange to have given its connection back.
		try (LocalServer server = new LocalServer(r -> r.path.equals("/missing") ? null : "ok")) {
			for (int i = 0; i < 7; i++) {
				HttpRequestTask missing = new HttpRequestTask();
				if (i % 2 == 0)
					missing.get(server.url("/missing"), results::add);
				else
					missing.post(server.url("/missing"), "x=1", results::add);
				int n = i + 1;
				assertTrue(LocalServer.waitFor(() -> results.size() == n));
			}
			HttpRequestTask ok = new HttpRequestTask();
			ok.get(server.url("/page"), results::add);
			assertTrue(LocalServer.waitFor(() -> results.contains("ok")));
		}
	}

	@Test
	public void cachedTextKeepsCharactersAcrossBufferEdges() {
		// 1023 ASCII bytes followed by é, which takes two bytes in UTF-8 (bytes 1023 and 1024), so
		// the character straddles a 1024-byte boundary. The text must read back unchanged.
		String text = "a".repeat(1023) + "\u00e9";
		FileCache.getInstance().writeFile("edge", text);
		assertEquals(text, FileCache.getInstance().readIfFresh("edge", -1));
	}
}
