/*
 * Runs FrontEnd1's start against canned replies for update_list and update_get, then checks the
 * requests sent, the cache file written under gPathData and the script DataManager serves. The
 * saved list and the cached script are deleted first, so the first update_list is sent with
 * lasttime "0". A second update on a new DataManager must send the stored lasttime, and must fetch
 * nothing when the list comes back empty.
 */
package com.lanreza.vmplayer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanreza.vmplayer.FrontEnd1;
import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AesUtil;
import com.lanreza.vmplayer.util.AppConfig;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data update at start: the list, then each stale item, saved and read back as a script. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {
	@Test
	public void startFetchesStaleItemsAndServesThemAsScripts() throws Exception {
		// FrontEnd1 is AutoCloseable, so the try block closes it when the test ends, even on
		// failure.
		try (FrontEnd1 app = new FrontEnd1()) {
			DataManager.instance = null;
			AppConfig.deleteFile("VMDataList.db");
			new File(AppConfig.getValue("gPathData")).mkdirs();
			File saved = new File(AppConfig.getValue("gPathData"), AesUtil.cacheFileName("script_base"));
			saved.delete();
			// The list names one item of type script_base with its own lasttime; update_get
			// answers with the script encrypted by AesUtil.
			app.replies.put("update_list", "{\"status\":\"1\",\"data\":[{\"u_id\":\"7\",\"u_type\":\"script_base\",\"lasttime\":\"1700000000\"}]}");
			app.replies.put("update_get", new JSONObject().put("status", "1").put("data", AesUtil.encrypt("var rule = 'new';")).toString());

			app.start();
			assertTrue(LocalServer.waitFor(() -> saved.exists() && app.count("update_get") == 1));
			// With no saved list, the first list request asks from "0".
			assertEquals("0", params(app, "update_list").get(0).get("lasttime"));
			LocalServer.Request get = app.server.requests.stream().filter(r -> r.path.equals("/update_get")).findFirst().get();
			assertEquals("7", get.params().get("u_id"));
			assertEquals("script_base", get.params().get("u_type"));
			// update_get carries the item's id, type and lasttime from the list reply.
			assertEquals("1700000000", get.params().get("lasttime"));
			// The script_base item is served back by the name "base", decrypted to the original
			// text.
			assertEquals("var rule = 'new';", DataManager.getInstance().getScript("base"));

			// the next start reads the saved list: it asks for newer items only
			app.replies.put("update_list", "{\"status\":\"1\",\"data\":[]}");
			DataManager.instance = null;
			// A new manager has to read the list saved by the first run.
			DataManager.getInstance().update();
			assertTrue(LocalServer.waitFor(() -> app.count("update_list") == 2));
			// Gives a stray update_get time to show up before the count below.
			FrontEnd1.idle(300);
			assertEquals("1700000000", params(app, "update_list").get(1).get("lasttime"));
			assertEquals(1, app.count("update_get"));
		}
	}

	/**
	 * Returns the parsed parameters of every request to /key, in the order received.
	 */
	static List<java.util.Map<String, String>> params(FrontEnd1 app, String key) {
		return app.server.requests.stream().filter(r -> r.path.equals("/" + key)).map(LocalServer.Request::params).collect(Collectors.toList());
	}
}
