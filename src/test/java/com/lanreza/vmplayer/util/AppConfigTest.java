/*
 * Checks AppConfig after initialize: the values read at start (setup url, app version, a
 * 40-character sha1, three data folders) and where setValue, setInt and setBool store keys. Keys
 * such as guide_facebook and @pau go to the UCPlayer shared preferences, while others such as
 * some_count stay in memory only.
 */
package com.lanreza.vmplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
	@Before
	public void init() {
		AppConfig.initialize(RuntimeEnvironment.getApplication());
	}

	@Test
	public void readsConfXmlDeviceInfoAndFolders() throws Exception {
		// The setup url points at the loopback address on any port, so its requests reach a local
		// test server.
		assertTrue(AppConfig.getValue("url_setup").matches("http://127\\.0\\.0\\.1:\\d+/url_setup"));
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, AppConfig.getValue("appver"));
		// 40 characters is the length of a SHA-1 digest in hex.
		assertEquals(40, AppConfig.getValue("sha1").length());
		for (String key : new String[] { "gPathCatch", "gPathData", "gPathLog" })
			assertTrue(key, new File(AppConfig.getValue(key)).isDirectory());
		assertTrue(AppConfig.isNetworkAvailable());
	}

	@Test
	public void reservedKeysLiveInPreferencesOthersInMemory() throws Exception {
		// the config of this process (tests share it), and the preferences of its context
		Field field = AppConfig.class.getDeclaredField("instance");
		field.setAccessible(true);
		AppConfig config = (AppConfig) field.get(null);
		SharedPreferences prefs = config.context.getSharedPreferences("UCPlayer", Context.MODE_PRIVATE);

		AppConfig.setValue("guide_facebook", "movies");
		assertEquals("movies", prefs.getString("guide_facebook", null));
		// A preference key is not also kept in the config's own map.
		assertFalse(config.containsKey("guide_facebook"));
		AppConfig.setInt("some_count", 7);
		assertEquals(7, AppConfig.getInt("some_count"));
		assertFalse(prefs.contains("some_count"));

		// Missing keys give -1 from getInt and the given default from getBool.
		assertEquals(-1, AppConfig.getInt("missing_key"));
		assertTrue(AppConfig.getBool("missing_key", true));
		AppConfig.setBool("@pau", false);
		// false is stored as the text no.
		assertEquals("no", prefs.getString("@pau", null));
		assertFalse(AppConfig.getBool("@pau", true));
		AppConfig.setValue("@pau", null);
		assertNull(AppConfig.getValue("@pau"));
	}
}
