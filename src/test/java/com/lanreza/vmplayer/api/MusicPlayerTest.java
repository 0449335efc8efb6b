/*
 * Tests for MusicPlayer: queues, controls, progress broadcasts, play modes, the background
 * service, its notification and the handling of phone calls. setUp starts the app and clears the
 * player singleton, so each test gets a new player for this app. It also makes five songs, a to e,
 * each 5000 ms long through PlaylistTest.song. Most actions are asynchronous, so tests idle the
 * main looper, or advance its clock, before asserting.
 */
package com.lanreza.vmplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.api.Api.FakeMedia;
import com.lanreza.vmplayer.api.model.PlaylistQueue;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.PlayMode;
import com.lanreza.vmplayer.api.player.PlayState;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.music.MusicPlayerService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The music player: queue, controls, progress, play modes, its service, notification and calls. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
	/**
	 * Prefix shared by the request and response broadcast actions used below.
	 */
	static final String A = "com.lanreza.ucplayer.action.";
	BaseApplication app;
	MusicPlayer player;
	File dir;
	/**
	 * Songs a to e in order; the tests pick them by index.
	 */
	List<Object> songs = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Api.reset();
		app = Api.start();
		// Clears the singleton field so getInstance builds a player bound to this test's app.
		Api.set(MusicPlayer.class, "instance", null);
		player = MusicPlayer.getInstance(app);
		dir = new File(app.getFilesDir(), "media");
		for (String n : new String[] { "a.mp3", "b.mp3", "c.mp3", "d.mp3", "e.mp3" })
			songs.add(PlaylistTest.song(app, Api.media(dir, n)));
	}

	@After
	public void tearDown() throws Exception {
		Api.reset();
	}

	/**
	 * Copies songs [from, to) into a new list, with current as an index into that list; queue(3,
	 * 5, 0, mode) holds d and e and starts at d.
	 */
	PlaylistQueue queue(int from, int to, int current, PlayMode mode) {
		List<Object> items = new ArrayList<>(songs.subList(from, to));
		return new PlaylistQueue(items, mode, (PrivateVideoRecord) items.get(current), current);
	}

	/**
	 * Newest broadcast with the given action, found by scanning backwards; null if none was sent.
	 */
	Intent last(String action) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if (action.equals(sent.get(i).getAction()))
				return sent.get(i);
		return null;
	}

	/**
	 * Idling after the send lets registered receivers run before the test asserts.
	 */
	void send(String request) {
		app.sendBroadcast(new Intent(A + request));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idling lets the call-state listener run before the test asserts.
	 */
	void callState(int state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playsQueueFromChosenSongPausesResumesSeeksReportsAndStops() throws Exception {
		assertTrue(player.playQueue(queue(0, 3, 0, PlayMode.ListSequence)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayState.Play, player.getState());
		// The first playQueue starts the service with an explicit action and this app's package.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.lanreza.ucplayer.MusicPlayerService", started.getAction());
		assertEquals(app.getPackageName(), started.getPackage());

		// the first song of another list, chosen while a plays, is the one played
		assertTrue(player.playQueue(queue(3, 5, 0, PlayMode.ListSequence)));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(songs.get(3), player.getCurrent());
		// The player and its engine agree on the song.
		assertSame(songs.get(3), player.engine.getCurrent());
		assertEquals(PlayState.Play, player.getState());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 1000 shows the file name without its extension, "d", and the
		// song's artist.
		Notification n = shadowOf(nm).getNotification(1000);
		View shown = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("d", ((TextView) shown.findViewById(R.id.tv_music_name)).getText().toString());
		assertEquals(((PrivateVideoRecord) songs.get(3)).getArtist(), ((TextView) shown.findViewById(R.id.tv_singer_name)).getText().toString());

		player.pause();
		assertEquals(PlayState.Pause, player.getState());
		assertTrue(last(A + "RESPONSE_MUSIC_PAUSE") != null);
		player.resume();
		assertEquals(PlayState.Play, player.getState());
		player.seekTo(2000);
		// One second of main-looper time lets a progress broadcast go out; after the seek its
		// position is at least 2000, and Duration is the 5000 given to the song.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent tick = last(A + "RESPONSE_MUSIC_PLAYING");
		assertTrue(tick.getIntExtra("CurrentDuration", -1) >= 2000);
		assertEquals(5000, tick.getIntExtra("Duration", -1));

		// While the phone rings, playAt and playQueue are refused and the current song stays d.
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player.playAt(1));
		assertFalse(player.playQueue(queue(0, 3, 0, PlayMode.ListSequence)));
		assertSame(songs.get(3), player.getCurrent());
		callState(TelephonyManager.CALL_STATE_IDLE);

		player.stop();
		assertEquals(PlayState.Stop, player.getState());
		// Stop also cancels notification 1000.
		assertNull(shadowOf(nm).getNotification(1000));
	}

	@Test
	public void playModesChooseTheNextSong() throws Exception {
		// The queue a, b, c starts at c, and 6 s is more than its 5 s length.
		player.playQueue(queue(0, 3, 2, PlayMode.ListSequence));
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // c ends, the list starts again
		assertSame(songs.get(0), player.getCurrent());
		// Previous from a wraps round to c.
		assertTrue(player.playPrevious());
		assertSame(songs.get(2), player.getCurrent());

		// Cycling goes ListSequence, SingleLoop, Random and back to ListSequence.
		player.cyclePlayMode();
		assertEquals(PlayMode.SingleLoop, player.getPlayMode());
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // c ends and plays again
		assertSame(songs.get(2), player.getCurrent());
		assertEquals(PlayState.Play, player.getState());
		// In SingleLoop the end of a song repeats it, but next still moves on, from c round to a.
		assertTrue(player.playNext()); // the next button moves on
		assertSame(songs.get(0), player.getCurrent());

		player.cyclePlayMode();
		assertEquals(PlayMode.Random, player.getPlayMode());
		assertTrue(player.playAutoNext());
		assertTrue(player.indexOfCurrent() >= 0);
		player.cyclePlayMode();
		assertEquals(PlayMode.ListSequence, player.getPlayMode());

		player.setPlayMode(PlayMode.ListLoop);
		// ListLoop is outside the cycle: cycling from it leaves it as it is.
		player.cyclePlayMode();
		assertEquals(PlayMode.ListLoop, player.getPlayMode());
		int at = player.indexOfCurrent();
		// In ListLoop, auto-next keeps the same index.
		assertTrue(player.playAutoNext());
		assertEquals(at, player.indexOfCurrent());
	}

	@Test
	public void serviceAnswersNotificationButtonsAndPausesDuringCalls() throws Exception {
		player.playQueue(queue(0, 3, 0, PlayMode.ListSequence));
		shadowOf(Looper.getMainLooper()).idle();
		// Creating the service registers its receivers, which the broadcasts below depend on.
		Robolectric.buildService(MusicPlayerService.class).create();
		send("REQUEST_MUSIC_PAUSE");
		assertEquals(PlayState.Pause, player.getState());
		send("REQUEST_MUSIC_RESUME");
		assertEquals(PlayState.Play, player.getState());
		// Next goes from a to b and previous back to a, with play still on.
		send("REQUEST_MUSIC_PLAY_NEXT");
		assertSame(songs.get(1), player.getCurrent());
		send("REQUEST_MUSIC_PLAY_PREVIOUS");
		assertSame(songs.get(0), player.getCurrent());
		assertEquals(PlayState.Play, player.getState());

		// A ringing phone pauses play, and going back to idle resumes it.
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(PlayState.Pause, player.getState());
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(PlayState.Play, player.getState());

		send("REQUEST_MUSIC_STOP");
		assertEquals(PlayState.Stop, player.getState());
		send("REQUEST_MUSIC_PLAY"); // the notification's play, once stopped
		assertEquals(PlayState.Play, player.getState());
		assertSame(songs.get(0), player.getCurrent());
	}

	@Test
	public void openedFileAndContentUrisGiveTheFilesPath() throws Exception {
		// A name with a space checks that the path read from a file URI matches the file's
		// absolute path.
		File f = Api.media(dir, "My Song.mp3");
		player.playFromIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)));
		assertEquals(f.getAbsolutePath(), ((PrivateVideoRecord) player.getTag()).getPath());

		FakeMedia.install();
		// Row 9 maps the content URI below to the same file through the fake provider.
		Api.row(FakeMedia.audio, 9, f, 0);
		// The tag is cleared so the next assertion reads what the content URI sets.
		player.setTag(null);
		player.playFromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/audio/media/9")));
		assertEquals(f.getAbsolutePath(), ((PrivateVideoRecord) player.getTag()).getPath());
	}
	@Test
	public void onlyTheNewestPlayerIsLeftUnreleased() throws Exception {
		List<ShadowMediaPlayer> made = new ArrayList<>();
		// Records the shadow of every MediaPlayer that is created.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> made.add(shadow));
		assertTrue(player.playQueue(queue(0, 3, 0, PlayMode.ListSequence)));
		// playAt runs before the looper idles, so a's player has not prepared yet.
		assertTrue(player.playAt(1)); // before a has prepared
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(songs.get(1), player.getCurrent());
		assertEquals(PlayState.Play, player.getState());
		// Every player except the last one made has reached END, that is, it was released.
		for (ShadowMediaPlayer m : made.subList(0, made.size() - 1))
			assertEquals(ShadowMediaPlayer.State.END, m.getState());
	}
}
