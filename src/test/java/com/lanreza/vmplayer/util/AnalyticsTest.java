/*
 * Checks the analytics pipeline against a LocalServer. Each logged event is first written to a
 * batch file in the gPathLog folder. A full batch of EventRecord.MAX_EVENTS events is sent to
 * url_log with the events AES-encrypted in log_data, and the file is removed after a status 1
 * reply. Helpers find a saved batch by its text and the upload that carried an event by decrypting
 * each request; crash reports go through the same batch files.
 */
package com.lanreza.vmplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanreza.vmplayer.testutil.LocalServer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Before
	public void init() {
		AppConfig.initialize(RuntimeEnvironment.getApplication());
	}

	/** The batch saved in the log folder that holds the text, or null. */
	private static File savedBatchWith(String text) {
		// Needs gPathLog to be an existing folder, since listFiles returns null otherwise; the
		// first file whose text contains the string is returned.
		for (File f : new File(AppConfig.getValue("gPathLog")).listFiles()) {
			String content = FormatUtils.readText(f);
			if (content != null && content.contains(text))
				return f;
		}
		return null;
	}

	/** The events of an upload (its log_data, AES-encrypted JSON). */
	private static JSONArray events(LocalServer.Request r) {
		try {
			// A decrypt or JSON failure yields an empty array, so a request without readable
			// events never matches in sentEvent.
			return new JSONArray(AesUtil.decrypt(r.params().get("log_data")));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/** The upload that carried the event, or null. */
	private static LocalServer.Request sentEvent(LocalServer server, String event) {
		// Quoting the name makes the match exact within the JSON: play_1 would not match a request
		// that holds only play_12.
		for (LocalServer.Request r : server.requests)
			if (events(r).toString().contains("\"" + event + "\""))
				return r;
		return null;
	}

	@Test
	public void fullBatchIsSavedThenUploadedToUrlLogAndRemoved() throws Exception {
		try (LocalServer server = new LocalServer(r -> "{\"status\":1}").route("url_log")) {
			// nanoTime keeps the name unique, since tests share the log folder and the Analytics
			// singleton.
			String event = "play_" + System.nanoTime();
			Analytics.getInstance().log(event, "title", "A \"quoted\" title\nline 2", "count", 3);
			File saved = savedBatchWith(event);
			assertNotNull("event saved before sending", saved);

			// Starting at 1 adds MAX_EVENTS - 1 fillers, so with the event the batch holds exactly
			// MAX_EVENTS, as asserted below.
			for (int i = 1; i < EventRecord.MAX_EVENTS; i++)
				Analytics.getInstance().log("filler", "i", i);

			// batches that wait are sent one after the other; wait for the one with this event
			assertTrue(LocalServer.waitFor(() -> sentEvent(server, event) != null && !saved.exists()));
			LocalServer.Request request = sentEvent(server, event);
			JSONArray events = events(request);
			assertEquals(EventRecord.MAX_EVENTS, events.length());
			JSONObject sent = null;
			for (int i = 0; i < events.length(); i++)
				if (events.getJSONObject(i).getString("action_code").equals(event))
					sent = events.getJSONObject(i);
			Map<String, String> params = request.params();
			assertEquals("/url_log", server.requests.get(0).path);
			// The batch file's name is sent as log_id, tying the upload to the saved file.
			assertEquals(saved.getName(), params.get("log_id"));
			assertNotNull(params.get("request_time"));
			assertNotNull(params.get("sign"));
			JSONObject content = sent.getJSONObject("log_content");
			assertEquals("A \"quoted\" title\nline 2", content.getString("title"));
			// The number 3 arrives as the string 3.
			assertEquals("3", content.getString("count"));
			assertNotNull(sent.getString("network_type"));
		}
	}

	/**
	 * A status 0 reply leaves the batch file on disk; the test waits until the uploader's client
	 * is released before looking.
	 */
	@Test
	public void failedUploadKeepsTheBatch() throws Exception {
		try (LocalServer server = new LocalServer(r -> "{\"status\":0}").route("url_log")) {
			String event = "kept_" + System.nanoTime();
			for (int i = 0; i < EventRecord.MAX_EVENTS; i++)
				Analytics.getInstance().log(event, "i", i);
			Analytics.AnalyticsUploader uploader = (Analytics.AnalyticsUploader) Analytics.getInstance().sink;
			assertTrue(LocalServer.waitFor(() -> sentEvent(server, event) != null && uploader.client == null));
			assertNotNull(savedBatchWith(event));
		}
	}

	@Test
	public void crashIsLoggedWithItsStackTrace() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			CrashHandler.getInstance().register();
			assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
			// uncaughtException reports, then kills the process: only its report step runs here
			Method report = CrashHandler.class.getDeclaredMethod("reportCrash", Throwable.class);
			report.setAccessible(true);
			// The marker sits only in the cause, yet the saved line is found by it, so the cause's
			// message is written with the trace.
			String marker = "boom" + System.nanoTime();
			assertTrue((Boolean) report.invoke(CrashHandler.getInstance(),
					new RuntimeException("outer", new IllegalStateException(marker))));
			File saved = savedBatchWith(marker);
			assertNotNull(saved);
			String line = null;
			for (String l : FormatUtils.readText(saved).split("\n"))
				if (l.contains(marker))
					line = l;
			// Each saved line is a JSON array: index 0 holds crash, 3 the key StackTrace and 4 the
			// trace text.
			JSONArray fields = new JSONArray(line);
			assertEquals("crash", fields.getString(0));
			assertEquals("StackTrace", fields.getString(3));
			assertTrue(fields.getString(4).contains("RuntimeException: outer"));
			// A null throwable is not reported and returns false.
			assertFalse((Boolean) report.invoke(CrashHandler.getInstance(), (Throwable) null));
		} finally {
			// Puts the earlier handler back so later tests in the process keep it.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
