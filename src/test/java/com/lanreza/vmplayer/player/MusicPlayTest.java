/*
 * Drives the music player end to end under Robolectric. setUp registers three 60-second songs a, b
 * and c, both as device audio rows and as media the shadow player knows. A play request goes
 * through PlayerDispatcher, and deliver() hands each resulting start intent to one shared
 * MusicPlayService controller. The tests then check the activity's views, the notification and
 * MusicPlayManager's playing and paused flags while the main looper runs for set times. tearDown
 * destroys the service before PlayerHost.stop clears the singletons, so each test begins from a
 * fresh process state.
 */
package com.lanreza.vmplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.Api;
import com.lanreza.vmplayer.api.Api.FakeMedia;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;
import com.lanreza.vmplayer.player.music.MusicPlayActivity;
import com.lanreza.vmplayer.player.music.MusicPlayManager;
import com.lanreza.vmplayer.player.music.MusicPlayService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The old music player: MusicPlayManager, MusicPlayService and MusicPlayActivity with the device's songs a, b, c. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {
	Application app;
	File a, b, c;
	/**
	 * Created by the first deliver() and reused by later ones, so every start request reaches the
	 * same service instance; it stays null if a test delivers nothing.
	 */
	ServiceController<MusicPlayService> service;
	/**
	 * Start id of the last delivered command; it is raised before each startCommand, so ids run 1,
	 * 2, 3 in delivery order.
	 */
	int startId;

	@Before
	public void setUp() throws Exception {
		app = PlayerHost.start();
		// Installed before the loop below writes its rows into FakeMedia.audio.
		FakeMedia.install();
		File dir = new File(Environment.getExternalStorageDirectory(), "Music");
		a = Api.media(dir, "a.mp3");
		b = Api.media(dir, "b.mp3");
		c = Api.media(dir, "c.mp3");
		// Rows get ids 1, 2, 3 in the order a, b, c; the next and previous test expects that
		// order, with wrapping at both ends.
		int id = 1;
		for (File f : new File[] { a, b, c }) {
			Api.row(FakeMedia.audio, id++, f, 1);
			// Each song lasts 60000 ms for the shadow player, which is why the total reads 01:00
			// and a 61-second idle runs past the end of a song.
			PlayerHost.media(f.getAbsolutePath(), 60000);
		}
	}

	@After
	public void tearDown() throws Exception {
		// Null when the test never delivered a request, so there is no service to destroy.
		if (service != null)
			service.destroy();
		PlayerHost.stop();
	}

	/** The system hands the music service its next start request; returns that request's song. */
	String deliver() {
		// Takes the oldest startService intent the app sent that no earlier call has consumed.
		Intent request = shadowOf(app).getNextStartedService();
		// The first request creates the service with its intent; later requests only swap the
		// controller's intent, so the same instance keeps its playback state.
		service = service == null ? Robolectric.buildService(MusicPlayService.class, request).create() : service.withIntent(request);
		// Flags 0 and a fresh start id, e.g. 1 for the first delivery and 2 for the next.
		service.startCommand(0, ++startId);
		// Runs what the service posted to the main looper before any assertion reads the player
		// state.
		PlayerHost.idle();
		// The url extra is the value the tests compare against the song paths.
		return request.getStringExtra("url");
	}

	/** A tap on a button of the expanded notification. */
	void notificationButton(int id) {
		// Reads the notification posted under id -1 and inflates its expanded view into a
		// throwaway FrameLayout; the click on that copy's button fires whatever action the remote
		// view set on it.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-1);
		n.bigContentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
		PlayerHost.idle();
	}

	@Test
	public void playsPausesResumesAndSeeksWithProgressEachSecond() throws Exception {
		// Start position 0 with the sdcard type; the header is then expected to read Local.
		PlayerDispatcher.getInstance().play(PlayerHost.caller(), "Song B", b.getAbsolutePath(), 0, PlayingType.PlayingType_Sdcard);
		assertEquals(b.getAbsolutePath(), deliver());
		MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
		assertEquals("Song B", ((TextView) screen.findViewById(R.id.tvHeaderName)).getText().toString());
		assertEquals("Local", ((TextView) screen.findViewById(R.id.tvHeaderDes)).getText().toString());
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbarMusic);
		// The baseline is sampled one second in, so it is taken once progress updates are running.
		PlayerHost.idleFor(1000);
		int start = bar.getProgress();
		PlayerHost.idleFor(4000);
		// Four more seconds should add 4000 ms, give or take 500, which holds only if progress is
		// refreshed about once a second.
		assertEquals(start + 4000, bar.getProgress(), 500);
		// The maximum equals the 60000 ms duration registered in setUp.
		assertEquals(60000, bar.getMax());
		assertEquals("01:00", ((TextView) screen.findViewById(R.id.tvMusicTotal)).getText().toString());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-1);
		assertEquals(R.layout.music_player_big_style_notification, n.bigContentView.getLayoutId());

		MusicPlayManager manager = MusicPlayManager.getInstance();
		// The play button toggles, so this first click pauses.
		screen.findViewById(R.id.btnMusicPlay).performClick();
		PlayerHost.idleFor(1000);
		int paused = bar.getProgress();
		PlayerHost.idleFor(2000);
		assertTrue(manager.paused);
		// A position sampled one second after the pause must stay the same over the next two
		// seconds.
		assertEquals(paused, bar.getProgress());
		assertEquals(R.drawable.music_play_selector, shadowOf(screen.findViewById(R.id.btnMusicPlay).getBackground()).getCreatedFromResId());

		// play after pause goes on from where it stopped
		screen.findViewById(R.id.btnMusicPlay).performClick();
		PlayerHost.idleFor(2000);
		assertTrue(manager.playing);
		// Two seconds after resuming, progress must exceed the paused value by more than 1000, so
		// playback went on from the paused position.
		assertTrue(bar.getProgress() > paused + 1000);
		assertEquals(R.drawable.music_pause_selector, shadowOf(screen.findViewById(R.id.btnMusicPlay).getBackground()).getCreatedFromResId());

		// Calls the listener directly as a user drag to 30000 ms would (fromUser true); the seek
		// reaches the service as a new start request, which deliver() then consumes.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
		deliver();
		PlayerHost.idleFor(1000);
		// 30000 plus one second of playback, within 500 ms.
		assertEquals(31000, bar.getProgress(), 500);
	}

	@Test
	public void nextPreviousAndTheEndOfASongMoveRoundTheDevicesSongs() throws Exception {
		PlayerDispatcher.getInstance().play(PlayerHost.caller(), "Song B", b.getAbsolutePath(), 0, PlayingType.PlayingType_Sdcard);
		deliver();
		// Forward from b gives c, and forward again wraps from c to a.
		notificationButton(R.id.iv_forward);
		assertEquals(c.getAbsolutePath(), deliver());
		notificationButton(R.id.iv_forward);
		assertEquals(a.getAbsolutePath(), deliver());
		// Backward from a wraps round to c.
		notificationButton(R.id.iv_backward);
		assertEquals(c.getAbsolutePath(), deliver());
		// songName holds the file name without its extension.
		assertEquals("c", MusicPlayManager.getInstance().songName);
		// 61 seconds run past the end of the 60-second song c, and its end starts a, the same wrap
		// as forward.
		PlayerHost.idleFor(61000);
		assertEquals(a.getAbsolutePath(), deliver());
	}

	@Test
	public void playsTheSongItIsOpenedWithAndPausesDuringACall() throws Exception {
		// The player is given the file URI rather than the path, so that URI string is registered
		// with the shadow player on the next line.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(a));
		PlayerHost.media(Uri.fromFile(a).toString(), 60000);
		MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class, view).setup().get();
		assertEquals(Uri.fromFile(a).toString(), deliver());
		// Opened from a URI, the header shows the file name with its extension.
		assertEquals("a.mp3", ((TextView) screen.findViewById(R.id.tvHeaderName)).getText().toString());
		MusicPlayManager manager = MusicPlayManager.getInstance();
		assertTrue(manager.playing);

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback and switches the button to the play selector; the idle
		// state below resumes it and switches back to pause.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		PlayerHost.idle();
		assertFalse(manager.playing);
		assertEquals(R.drawable.music_play_selector, shadowOf(screen.findViewById(R.id.btnMusicPlay).getBackground()).getCreatedFromResId());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		PlayerHost.idle();
		assertTrue(manager.playing);
		assertEquals(R.drawable.music_pause_selector, shadowOf(screen.findViewById(R.id.btnMusicPlay).getBackground()).getCreatedFromResId());
	}
}
