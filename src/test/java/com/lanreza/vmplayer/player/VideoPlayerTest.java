/*
 * Checks PlayerDispatcher's choice of player and PlayerActivity running on Robolectric's shadow
 * MediaPlayer, on a 640 x 360 landscape screen. Each test starts a fresh app with PlayerHost.start
 * and registers media with a duration. It opens PlayerActivity from the intent the dispatcher
 * started, or from its own intent, and creates the surface by hand before reading
 * MediaPlayerController. Gestures are fed as synthetic MotionEvents through swipe, and the main
 * looper is advanced by set times to reach seeks, errors and history saves.
 */
package com.lanreza.vmplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;
import com.lanreza.vmplayer.player.vitamio.VPlayerActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** PlayerDispatcher's routing and PlayerActivity on the system player: position, controller, gestures, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class VideoPlayerTest {

	@After
	public void tearDown() throws Exception {
		// Each test calls PlayerHost.start itself; this clears the players' singletons and the
		// shadow player's media after it.
		PlayerHost.stop();
	}

	@Test
	public void audioGoesToTheMusicPlayerAndVideoToTheCodecPlayerOnceItIsReady() throws Exception {
		Application app = PlayerHost.start();
		android.app.Activity caller = PlayerHost.caller();
		ShadowApplication sa = shadowOf(app);
		PlayerDispatcher.getInstance().play(caller, "Song", "/sdcard/Music/song.mp3", 0, PlayingType.PlayingType_Sdcard);
		// An .mp3 path goes to the music service: the dispatcher stops the service first, seen as
		// an intent with the service's action, then starts it with the url, and no activity opens.
		assertEquals("com.lanreza.vmplayer.MusicPlayService", sa.getNextStoppedService().getAction());
		assertEquals("/sdcard/Music/song.mp3", sa.getNextStartedService().getStringExtra("url"));
		assertNull(sa.getNextStartedActivity());

		// Without the codec library, an online video opens PlayerActivity with the title as
		// displayName and starts no service.
		PlayerDispatcher.getInstance().play(caller, "Clip", "http://127.0.0.1/clip.mp4", 7000, PlayingType.PlayingType_Online);
		Intent system = sa.getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), system.getComponent().getClassName());
		assertEquals("Clip", system.getStringExtra("displayName"));
		assertNull(sa.getNextStartedService());

		// Writing the library file and initializing Vitamio turns the same request into a
		// VPlayerActivity start, with the url as data and the 7000 ms start as a float extra.
		PlayerHost.installCodec(app);
		PlayerDispatcher.getInstance().play(caller, "Clip", "http://127.0.0.1/clip.mp4", 7000, PlayingType.PlayingType_Online);
		Intent codec = sa.getNextStartedActivity();
		assertEquals(VPlayerActivity.class.getName(), codec.getComponent().getClassName());
		assertEquals(Uri.parse("http://127.0.0.1/clip.mp4"), codec.getData());
		assertEquals(7000f, codec.getFloatExtra("startPosition", -1), 0);
	}

	@Test
	public void playsFromTheSavedPositionWithItsControllerAndRecordsHistory() throws Exception {
		Application app = PlayerHost.start();
		android.app.Activity caller = PlayerHost.caller();
		String path = new File(app.getFilesDir(), "clip.mp4").getAbsolutePath();
		PlayerHost.media(path, 60000);
		// the picture is 640 x 480 (4:3) on a 640 x 360 screen
		ShadowMediaPlayer.setCreateListener((p, shadow) -> {
			try {
				// videoWidth and videoHeight are private fields of the shadow, set by reflection
				// on each player created after this point.
				PlayerHost.field(ShadowMediaPlayer.class, "videoWidth").set(shadow, 640);
				PlayerHost.field(ShadowMediaPlayer.class, "videoHeight").set(shadow, 480);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		PlayerDispatcher.getInstance().play(caller, "Clip", path, 5000, PlayingType.PlayingType_Sdcard);
		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The surface is created before playback is checked; the player should be playing at the
		// saved 5000 ms, with the path as the newest history entry.
		PlayerHost.surface((SurfaceView) activity.findViewById(R.id.surfaceViewPlayer));
		MediaPlayerController player = MediaPlayerController.getInstance();
		assertTrue(player.isPlaying());
		assertEquals(5000, player.getPosition(), 100);
		assertEquals(path, PlayerHost.lastHistory().getUrl());

		// A swipe whose start and end points match acts as a tap; afterwards the controller's
		// title and description are expected to be filled.
		swipe(activity, 320, 180, 320, 180);
		FrameLayout root = (FrameLayout) activity.findViewById(R.id.rootPlayer);
		assertEquals("Clip", ((TextView) root.findViewById(R.id.tvPlayerTitle)).getText().toString());
		assertEquals("Local", ((TextView) root.findViewById(R.id.tvPlayerDes)).getText().toString());
		root.findViewById(R.id.btnPlayerFfwd).performClick();
		PlayerHost.idle();
		// Fast forward adds 10000 ms: 5000 becomes 15000.
		assertEquals(15000, player.getPosition(), 100);
		root.findViewById(R.id.btnPlayerRew).performClick();
		PlayerHost.idle();
		// Rewind takes 5000 ms off: 15000 becomes 10000.
		assertEquals(10000, player.getPosition(), 100);
		// Play toggles between pause and resume with no looper run in between.
		root.findViewById(R.id.btnPlayerPlay).performClick();
		assertFalse(player.isPlaying());
		root.findViewById(R.id.btnPlayerPlay).performClick();
		assertTrue(player.isPlaying());

		// fit modes: the width, then the height, then the whole screen
		View surface = activity.findViewById(R.id.surfaceViewPlayer);
		// Width fit: 640 wide at 4:3 gives 480 high, taller than the 360-pixel screen.
		assertEquals("640 x 480", surface.getLayoutParams().width + " x " + surface.getLayoutParams().height);
		root.findViewById(R.id.btnPlayerFullsc).performClick();
		// Height fit: 360 high at 4:3 gives 480 wide.
		assertEquals("480 x 360", surface.getLayoutParams().width + " x " + surface.getLayoutParams().height);
		root.findViewById(R.id.btnPlayerFullsc).performClick();
		// Whole screen: 640 x 360, ignoring the picture's aspect ratio.
		assertEquals("640 x 360", surface.getLayoutParams().width + " x " + surface.getLayoutParams().height);
		root.findViewById(R.id.btnPlayerLock).performClick();
		// Lock hides the bottom bar and unlock shows it again.
		assertEquals(View.GONE, root.findViewById(R.id.layPalyerBottom).getVisibility());
		root.findViewById(R.id.btnPlayerUnlock).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.layPalyerBottom).getVisibility());

		PlayerHost.idleFor(2000);
		activity.findViewById(R.id.btnPlayerBack).performClick();
		assertTrue(activity.isFinishing());
		// Two more seconds of playback from 10000 ms; back finishes the activity, and the saved
		// history position reads 12000 within 100 ms.
		assertEquals(12000, PlayerHost.lastHistory().getPosition(), 100);
	}

	@Test
	public void swipesSetBrightnessOnTheLeftHalfVolumeOnTheRightAndSeekAcross() throws Exception {
		Application app = PlayerHost.start();
		android.app.Activity caller = PlayerHost.caller();
		PlayerHost.media("/sdcard/clip.mp4", 600000);
		PlayerDispatcher.getInstance().play(caller, "Clip", "/sdcard/clip.mp4", 0, PlayingType.PlayingType_Sdcard);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5, so a change in either direction can be seen.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		PlayerHost.surface((SurfaceView) activity.findViewById(R.id.surfaceViewPlayer));
		TextView notify = (TextView) activity.findViewById(R.id.tvPlayerNotify);

		// x 250 lies in the left half of the 640 px wide landscape screen, right of its height's half
		swipe(activity, 250, 100, 250, 250);
		// The vertical swipe on the left half changes only the window brightness; volume stays at
		// 5 and the notice text is labelled Brightness.
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		assertTrue(brightness > 0.5f && brightness < 0.95f);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(notify.getText().toString().startsWith("Brightness:"));

		// An upward swipe on the right half, from y 250 to 100, raises the volume, and the notice
		// is hidden once the swipe ends.
		swipe(activity, 500, 250, 500, 100);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
		assertEquals(View.GONE, notify.getVisibility());

		// A 200-pixel horizontal swipe across the middle seeks; on the 600000 ms clip the position
		// must pass 30000 ms.
		swipe(activity, 200, 180, 400, 180);
		PlayerHost.idle();
		assertTrue(MediaPlayerController.getInstance().getPosition() > 30000);
	}

	@Test
	public void aPlaybackErrorIsShownAndClosesThePlayer() throws Exception {
		Application app = PlayerHost.start();
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 0);
		// An error is scheduled 500 ms into playback.
		broken.scheduleErrorAtOffset(500, 1, -1004);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/v.mp4"), broken);
		// PlayerActivity is opened directly with this ACTION_SEND intent, so the media URL has to
		// be taken from inside the shared text.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "watch http://127.0.0.1/v.mp4 now");
		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, send).setup().get();
		PlayerHost.surface((SurfaceView) activity.findViewById(R.id.surfaceViewPlayer));
		PlayerHost.idleFor(500);
		assertEquals(app.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
		// At 500 ms the error toast is shown while the activity is still open; only after another
		// second does it finish.
		assertFalse(activity.isFinishing());
		PlayerHost.idleFor(1000);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSwipePastTheEndOfAShortClipSeeksToItsStart() throws Exception {
		Application app = PlayerHost.start();
		PlayerHost.media("/sdcard/short.mp4", 8000);
		PlayerDispatcher.getInstance().play(PlayerHost.caller(), "Short", "/sdcard/short.mp4", 0, PlayingType.PlayingType_Sdcard);
		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		PlayerHost.surface((SurfaceView) activity.findViewById(R.id.surfaceViewPlayer));
		TextView notify = (TextView) activity.findViewById(R.id.tvPlayerNotify);
		// No UP event is sent, so the notice is read in the middle of the swipe.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 180, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 180, 0));
		// The finger moves 1380 pixels to the right on an 8000 ms clip, past its end; the notice
		// shows Time:00:00, the clip's start.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 1400, 180, 0));
		assertEquals("Time:00:00", notify.getText().toString());
	}

	/** One finger from (x1, y1) to (x2, y2) in four steps. */
	static void swipe(android.app.Activity activity, float x1, float y1, float x2, float y2) {
		// All events share the down time t; MOVEs come 10 ms apart and UP comes at 50 ms.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 4; i++)
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
