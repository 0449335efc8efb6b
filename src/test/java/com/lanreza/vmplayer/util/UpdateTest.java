/*
 * Runs the check-in and update flows against local servers on a plain Activity. On a first run
 * CheckinManager sends setup and then signin, and once clientid exists only signin. UpdateManager
 * sends signin with os_ver and lastver and stores the reply's appver as applastver. It then shows
 * an update dialog for a newer version, a toast for the same one, or a failure toast for a bad
 * reply. Accepting the dialog downloads the named file and starts an installer intent on it.
 */
package com.lanreza.vmplayer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.testutil.LocalServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	Activity activity;

	@Before
	public void init() {
		AppConfig.initialize(RuntimeEnvironment.getApplication());
		// setup() creates, starts and resumes the activity, so dialogs can show on it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String versionReply(String version) {
		// A status 1 reply whose data carries the given appver, the dialog text and a download
		// url.
		return "{\"status\":1,\"data\":{\"appver\":\"" + version + "\",\"content\":\"Faster start\",\"url\":\"http://127.0.0.1:1/a.apk\"}}";
	}

	@Test
	public void firstRunSendsSetupThenChecksUpdateLaterRunsOnlyCheck() throws Exception {
		try (LocalServer server = new LocalServer(r -> "{\"status\":1}").route("url_setup", "url_signin")) {
			// Clearing the static setupDone flag and clientid makes this checkin act as a first
			// run.
			CheckinManager.setupDone = false;
			AppConfig.setValue("clientid", null);

			new CheckinManager(activity).checkin();
			String clientId = AppConfig.getValue("clientid");
			// A new 36-character clientid is stored at once, before the requests finish.
			assertEquals(36, clientId.length());
			// Setup and signin both arrive, setup first, and setup carries the new clientid and
			// device details.
			assertTrue(LocalServer.waitFor(() -> server.requests.size() == 2));
			assertEquals("/url_setup", server.requests.get(0).path);
			Map<String, String> setup = server.requests.get(0).params();
			assertEquals(clientId, setup.get("clientid"));
			assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), setup.get("os_ver"));
			assertNotNull(setup.get("model"));
			assertNotNull(setup.get("ram"));
			assertTrue(setup.containsKey("imei"));
			assertEquals("/url_signin", server.requests.get(1).path);

			// Together these two checkins, the second after setupDone is cleared, add only one
			// signin; clientid is kept, so no second setup is sent.
			new CheckinManager(activity).checkin();
			CheckinManager.setupDone = false;
			new CheckinManager(activity).checkin();
			assertTrue(LocalServer.waitFor(() -> server.requests.size() == 3));
			assertEquals("/url_signin", server.requests.get(2).path);
			assertEquals(clientId, AppConfig.getValue("clientid"));
		}
	}

	@Test
	public void sampleUpdateDownloadsAndOpensTheInstaller() throws Exception {
		AppServer sample = new AppServer(new File("stubs/server/data"));
		sample.start(18080); // the address of conf.xml, which the sample's download url names too
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			new UpdateManager(activity).checkForUpdate(true);
			assertTrue(LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null));
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
			// A one-slot array lets the lambda keep the intent it polled.
			Intent[] install = new Intent[1];
			assertTrue(LocalServer.waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null));
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The downloaded file holds the same bytes as the sample apk the server serves.
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/so/apk/update.apk")),
					Files.readAllBytes(Paths.get(install[0].getData().getPath())));
		} finally {
			sample.stop();
			// Clears the applastver this check stored, so later tests do not start with it.
			AppConfig.setValue("applastver", null);
		}
	}

	@Test
	public void manualCheckShowsDialogForNewerVersionAndToastForSame() throws Exception {
		// Held in an array so the server lambda reads the value changed later.
		String[] version = { "99.0" };
		try (LocalServer server = new LocalServer(r -> versionReply(version[0])).route("url_signin")) {
			new UpdateManager(activity).checkForUpdate(true);
			assertTrue(LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Update available", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
			assertEquals("Faster start", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
			assertEquals("Update", ((TextView) dialog.findViewById(R.id.btn_positive)).getText().toString());
			assertEquals("Later", ((TextView) dialog.findViewById(R.id.btn_negative)).getText().toString());
			// The offered version is kept as applastver.
			assertEquals("99.0", AppConfig.getValue("applastver"));
			Map<String, String> sent = server.requests.get(0).params();
			assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), sent.get("os_ver"));
			assertNotNull(sent.get("lastver"));
			// Back on the dialog is "later": it closes, and the app goes on
			dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertFalse(dialog.isShowing());

			// A reply with the app's own version must give the up-to-date toast and no dialog.
			version[0] = AppConfig.getValue("appver");
			// Clears the earlier dialog so the null check below sees only a new one.
			ShadowDialog.reset();
			new UpdateManager(activity).checkForUpdate(true);
			assertTrue(LocalServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
			assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			AppConfig.setValue("applastver", null);
		}
	}

	@Test
	public void manualCheckWithABadReplySaysItFailed() throws Exception {
		// A reply that is not JSON gives the failure toast and no dialog.
		try (LocalServer server = new LocalServer(r -> "not json").route("url_signin")) {
			new UpdateManager(activity).checkForUpdate(true);
			assertTrue(LocalServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
			assertEquals("Update check failed", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		}
	}
}
