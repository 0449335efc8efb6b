/*
 * Tests the codec player and the codec library download under Robolectric, on a landscape 640 x
 * 360 mdpi screen. Playback tests build a VPlayerService and register its binder, so the
 * activity's bindService gets that same service. They then start playback through PlayerDispatcher
 * or a direct intent, build VPlayerActivity from the resulting intent and attach its surface.
 * After that they drive the controller popup with clicks, broadcasts, keys and touches. Download
 * tests serve library bytes from a LocalServer route and wait until VitamioInstaller reports it is
 * initialised and no longer downloading. PlayerHost.start() comes first in each test; tearDown
 * stops it.
 */
package com.lanreza.vmplayer.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;
import com.lanreza.vmplayer.player.vitamio.VPlayerActivity;
import com.lanreza.vmplayer.player.vitamio.VPlayerService;
import com.lanreza.vmplayer.player.vitamio.VitamioInstaller;
import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AppConfig;

import io.vov.vitamio.utils.ContextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The codec player (VPlayerActivity, VPlayerService, MediaController) and the codec download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class CodecPlayerTest {

	@After
	public void tearDown() throws Exception {
		// Stops the host after each test, so player and installer state does not carry into the
		// next one.
		PlayerHost.stop();
	}

	@Test
	public void playsFromTheResumePositionInEveryScaleModeAndReturnsThePlaceReached() throws Exception {
		Application app = PlayerHost.start();
		PlayerHost.installCodec(app);
		String path = "/sdcard/movie.mkv";
		// Registers fake media at this path with a 60000 ms duration.
		PlayerHost.media(path, 60000);
		// the picture is 640 x 480 (4:3) on a 640 x 360 screen
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			try {
				PlayerHost.field(ShadowMediaPlayer.class, "videoWidth").set(shadow, 640);
				PlayerHost.field(ShadowMediaPlayer.class, "videoHeight").set(shadow, 480);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		VPlayerService service = Robolectric.buildService(VPlayerService.class).create().get();
		// Makes bindService for VPlayerService return this service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VPlayerService.class), service.onBind(new Intent()));
		// Starts from a resume position of 5000 ms; the check below allows 100 ms either way.
		PlayerDispatcher.getInstance().play(PlayerHost.caller(), "Movie", path, 5000, PlayingType.PlayingType_Sdcard);
		VPlayerActivity activity = Robolectric.buildActivity(VPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		PlayerHost.surface((SurfaceView) activity.findViewById(R.id.video));
		assertTrue(service.isPlaying());
		assertEquals(5000, service.getCurrentPosition(), 100);
		assertEquals(path, PlayerHost.lastHistory().getUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.video_loading).getVisibility());

		View video = activity.findViewById(R.id.video);
		View controls = shadowOf(app).getLatestPopupWindow().getContentView();
		// Each click moves to the next scale mode. A 4:3 picture on a 640 x 360 screen gives: fit
		// to height, 360 × 4/3 = 480, so 480 x 360; stretched, 640 x 360; the picture's own size,
		// 640 x 480; then back to 480 x 360. That makes three modes in a cycle.
		int[][] sizes = { { 480, 360 }, { 640, 360 }, { 640, 480 }, { 480, 360 } };
		for (int[] size : sizes) {
			controls.findViewById(R.id.videoControllerScreen).performClick();
			assertEquals(Arrays.toString(size), video.getLayoutParams().width + ", " + video.getLayoutParams().height,
					size[0] + ", " + size[1]);
		}

		// Turning the screen off pauses playback, but turning it on again does not resume it; the
		// play button has to do that.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		PlayerHost.idle();
		assertFalse(service.isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		controls.findViewById(R.id.videoControllerPlay).performClick();
		assertTrue(service.isPlaying());
		// A headset plug broadcast with state 0 (unplugged) pauses, and state 1 resumes.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		PlayerHost.idle();
		assertFalse(service.isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		PlayerHost.idle();
		assertTrue(service.isPlaying());

		// Idling through the full 60 s runs the media to its end. The activity then finishes with
		// RESULT_OK and reports the path, the position reached as a fraction (60000 / 60000 = 1.0)
		// and the duration.
		PlayerHost.idleFor(60000);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(path, result.getStringExtra("filePath"));
		assertEquals(1.0, result.getDoubleExtra("position", 0), 0.01);
		assertEquals(60000L, result.getLongExtra("duration", 0));
	}

	@Test
	public void itsControllerDragsBrightnessOnTheLeftAndVolumeOnTheRight() throws Exception {
		Application app = PlayerHost.start();
		// No codec install and no dispatcher here: the activity gets the path directly as intent
		// data.
		PlayerHost.media("/sdcard/movie.mkv", 60000);
		VPlayerService service = Robolectric.buildService(VPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VPlayerService.class), service.onBind(new Intent()));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		Intent intent = new Intent(app, VPlayerActivity.class).setData(android.net.Uri.parse("/sdcard/movie.mkv"));
		VPlayerActivity activity = Robolectric.buildActivity(VPlayerActivity.class, intent).setup().get();
		PlayerHost.surface((SurfaceView) activity.findViewById(R.id.video));
		View controls = shadowOf(app).getLatestPopupWindow().getContentView();

		// A downward drag at x = 250, the left part of the 640-wide screen, lowers brightness
		// below 0.5 and leaves the volume at 5. An upward drag at x = 500, the right part, raises
		// the volume and leaves brightness as it was.
		drag(controls, 250, 100, 250, 250);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		assertTrue(brightness > 0 && brightness < 0.5f);
		drag(controls, 500, 250, 500, 100);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
		assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0);
	}

	@Test
	public void anIntentWithNoVideoFinishesAndSaysSo() throws Exception {
		Application app = PlayerHost.start();
		// An intent with no data finishes the activity and shows the can't-play toast.
		VPlayerActivity activity = Robolectric.buildActivity(VPlayerActivity.class, new Intent(app, VPlayerActivity.class)).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals("Sorry, the video can't play", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onWifiTheCodecDownloadsWithoutAskingResumingWhatIsOnDisk() throws Exception {
		Application app = PlayerHost.start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active Wi-Fi network lets the download start without asking.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A 5000-byte library whose byte i is i*7 cut to one byte. The first 1000 bytes are
		// already on disk.
		byte[] lib = new byte[5000];
		for (int i = 0; i < lib.length; i++)
			lib[i] = (byte) (i * 7);
		File file = new File(ContextUtils.getDataDir(app) + "libs/libarm.so");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(lib, 0, 1000);
		}
		List<String> asked = new ArrayList<>();
		try (LocalServer server = new LocalServer(r -> null)) {
			server.handle("/url_downloadso/", ex -> {
				String range = ex.getRequestHeaders().getFirst("Range");
				asked.add(ex.getRequestURI().getPath() + " " + range);
				// Removing non-digits from an open range such as "bytes=1000-" leaves 1000. The
				// handler then answers 206 with the remaining 4000 bytes.
				int from = Integer.parseInt(range.replaceAll("\\D", ""));
				ex.sendResponseHeaders(206, lib.length - from);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(lib, from, lib.length - from);
				}
			});
			server.route("url_downloadso");
			VitamioInstaller.checkVitamio(PlayerHost.caller());
			assertTrue(LocalServer.waitFor(() -> VitamioInstaller.isVitamioInitialized() && !VitamioInstaller.isDownloading()));
		}
		// Exactly one request was made, asking for the bytes from 1000 on. Afterwards the file
		// equals the whole library, and the config value vitamio is 2.
		assertEquals(Arrays.asList("/url_downloadso/1/libarm.so bytes=1000-"), asked);
		assertArrayEquals(lib, Files.readAllBytes(file.toPath()));
		assertEquals(2, AppConfig.getInt("vitamio"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offWifiTheCodecDownloadIsOfferedAndNoDeclines() throws Exception {
		// No network is set here, so checkVitamio asks first.
		PlayerHost.start();
		VitamioInstaller.checkVitamio(PlayerHost.caller());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install Codec", shadowOf(dialog).getTitle().toString());
		// The negative button reads YES, so the positive button is the one that declines.
		// Declining leaves vitamio at -1 and starts no download.
		assertEquals("YES", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PlayerHost.idle();
		assertFalse(dialog.isShowing());
		assertEquals(-1, AppConfig.getInt("vitamio"));
		assertFalse(VitamioInstaller.isDownloading());
		assertFalse(VitamioInstaller.isVitamioInitialized());
	}

	@Test
	public void aServerThatIgnoresTheRangeSendsTheWholeLibraryWhichReplacesThePartOnDisk() throws Exception {
		Application app = PlayerHost.start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		byte[] lib = new byte[5000];
		for (int i = 0; i < lib.length; i++)
			lib[i] = (byte) (i * 7);
		File file = new File(ContextUtils.getDataDir(app) + "libs/libarm.so");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(lib, 0, 1000);
		}
		try (LocalServer server = new LocalServer(r -> null)) {
			server.handle("/url_downloadso/", ex -> {
				// The server ignores Range and answers 200 with all 5000 bytes. Appending to the
				// 1000 bytes on disk would give 6000, but the file must equal the library exactly.
				ex.sendResponseHeaders(200, lib.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(lib);
				}
			});
			server.route("url_downloadso");
			VitamioInstaller.checkVitamio(PlayerHost.caller());
			assertTrue(LocalServer.waitFor(() -> VitamioInstaller.isVitamioInitialized() && !VitamioInstaller.isDownloading()));
		}
		assertArrayEquals(lib, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aKeyPressStepsTheVolumeOnceAndTogglesPlaybackOnce() throws Exception {
		Application app = PlayerHost.start();
		PlayerHost.installCodec(app);
		PlayerHost.media("/sdcard/movie.mkv", 60000);
		VPlayerService service = Robolectric.buildService(VPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VPlayerService.class), service.onBind(new Intent()));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		PlayerDispatcher.getInstance().play(PlayerHost.caller(), "Movie", "/sdcard/movie.mkv", 0, PlayingType.PlayingType_Sdcard);
		VPlayerActivity activity = Robolectric.buildActivity(VPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		PlayerHost.surface((SurfaceView) activity.findViewById(R.id.video));
		View controls = shadowOf(app).getLatestPopupWindow().getContentView();
		// One key down and up must raise the volume a single step, from 5 to 6, and leave playback
		// running.
		for (int action : new int[] { android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP })
			controls.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(service.isPlaying());
		// One headset hook press toggles playback once, from playing to paused.
		for (int action : new int[] { android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP })
			controls.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_HEADSETHOOK));
		assertFalse(service.isPlaying());
	}

	@Test
	public void aDownloadTheUserAskedForEndsAndSaysSo() throws Exception {
		Application app = PlayerHost.start();
		// There is no part on disk and no Wi-Fi here, so the dialog appears and the user chooses
		// YES. The server's 206 reply carries the whole 3-byte library.
		byte[] lib = { 1, 2, 3 };
		try (LocalServer server = new LocalServer(r -> null)) {
			server.handle("/url_downloadso/", ex -> {
				ex.sendResponseHeaders(206, lib.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(lib);
				}
			});
			server.route("url_downloadso");
			VitamioInstaller.checkVitamio(PlayerHost.caller());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // YES
			assertTrue(LocalServer.waitFor(() -> VitamioInstaller.isVitamioInitialized() && !VitamioInstaller.isDownloading()));
		}
		assertEquals("Plugin download success", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** One finger from (x1, y1) to (x2, y2) over the view, in four steps. */
	static void drag(View view, float x1, float y1, float x2, float y2) {
		// Sends DOWN at time t, four MOVE events 10 ms apart at quarter points, then UP at t + 50.
		// For example, a drag from (250, 100) to (250, 250) moves through y = 137.5, 175, 212.5
		// and 250.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
