/*
 * Robolectric tests that walk the main screen's media features as a user would: Mine's tiles and
 * counts, play history, the local music and video lists with their row menus, the mini and full
 * music players, the notification's pause and the playing list. Each test first makes media with
 * the inherited helpers (a file, plus a provider row when the id is above zero) and rescans so the
 * caches load it. Only then does it open MainActivity, because the lists are filled from that
 * scan. Actions go through views found by fragment tag, and each click or tap runs the clock so
 * that added fragments and dialogs exist before the next lookup. Results are checked on views, on
 * files in dir, on the saved history and on the shared MusicPlayer.
 */
package com.lanreza.vmplayer.ui.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.Api;
import com.lanreza.vmplayer.api.Api.FakeMedia;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicMediaScanner;
import com.lanreza.vmplayer.api.media.BitmapUtils;
import com.lanreza.vmplayer.api.media.ObjectStore;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.api.player.PlayMode;
import com.lanreza.vmplayer.api.player.PlayState;
import com.lanreza.vmplayer.api.player.music.MusicPlayerService;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.history.HistoryEntry;
import com.lanreza.vmplayer.history.HistoryList;
import com.lanreza.vmplayer.player.PlayerActivity;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Mine, history, the local music and video lists, the mini and full music players, the playing list. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest extends Screens {

	/**
	 * Screens.view dereferences the fragment it finds by tag, so a tag whose fragment is not added
	 * fails with a NullPointerException instead of returning null.
	 */
	ListView list(String tag, int id) {
		return (ListView) view(tag, id);
	}

	/** Opens Music and taps a song: the library (a of album 7, b, c) plays from it. */
	ListView playSongs(int row) throws Exception {
		// Ids 1 to 3 give each song a provider row. The first audio row, a's, gets album 7 so that
		// the full-player test can serve art for a and none for c.
		media("a.mp3", 1);
		FakeMedia.audio.get(0).put("album_id", 7L);
		media("b.mp3", 2);
		media("c.mp3", 3);
		// The scan must finish before MainActivity opens, or the music list would start empty.
		rescan();
		open(new Intent());
		tile(1);
		ListView songs = list("LocalMusic", R.id.lv_local_music);
		// Playback starts asynchronously while the player prepares, so the helper waits up to 10 s
		// for Play before it returns the list.
		tap(songs, row);
		await(() -> player().getState() == PlayState.Play);
		return songs;
	}

	/**
	 * Builds the tile's row again through the grid's adapter and reads its count text, so the
	 * value follows the adapter's current data. Tiles are 0 video, 1 music and 2 history.
	 */
	String count(int tile) {
		return ((TextView) row((AdapterView<?>) view(MINE, R.id.gv_module), tile).findViewById(R.id.tv_module_data_count)).getText().toString();
	}

	/**
	 * Pages are found by their Integer tag, which is the page index. The returned cover view
	 * carries the spin animation while its song plays.
	 */
	View cover(ViewPager pager, int page) {
		return pager.findViewWithTag(page).findViewById(R.id.rl_album_cover);
	}

	/**
	 * Reads every row's name through the adapter. It is used as an await condition, so it is
	 * recomputed on each poll.
	 */
	static List<String> names(ListView videos) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < videos.getAdapter().getCount(); i++)
			names.add(((TextView) row(videos, i).findViewById(R.id.tv_video_name)).getText().toString());
		return names;
	}

	/**
	 * Returns the resource id that the ImageView's drawable was made from, so icon states can be
	 * compared with R.drawable constants.
	 */
	int drawable(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Opens a row's option menu and waits 300 ms so the menu fragment is added under its tag, then
	 * clicks the item inside that menu.
	 */
	void menu(String list, int listId, int row, String menu, int item) {
		row(list(list, listId), row).findViewById(R.id.iv_option).performClick();
		run(300);
		click(menu, item);
	}

	@Test
	public void mineCountsVideosSongsAndHistoryLiveAndOpensPlaylistsAndThePrivateVault() throws Exception {
		media("a.mp3", 1);
		media("b.mp3", 2);
		File v = media("v.mp4", 3);
		HistoryList history = new HistoryList();
		history.getEntries().add(new HistoryEntry("v", v.getAbsolutePath(), PlayingType.PlayingType_Sdcard));
		// The history is written before the rescan so that the load picks up one entry. With v (id
		// 3) as the only video and a and b as songs, the tiles read 1, 2 and 1, and no playlist
		// exists yet.
		ObjectStore.saveObject(RuntimeEnvironment.getApplication(), "playhistory.db", history);
		rescan();
		open(new Intent());
		assertEquals("1", count(0));
		assertEquals("2", count(1));
		assertEquals("1", count(2));
		assertEquals("0", text(MINE, R.id.tv_playlist_count));

		media("c.mp3", 4); // a new song is found: the count follows
		((MusicMediaScanner) MusicCacheManager.getInstance(app).getDispatcher()).scheduleScan();
		// The scan runs in the background, so the count is polled until it follows the new file.
		await(() -> count(1).equals("3"));
		((PlaylistStore) PlaylistManager.getInstance(app).getService()).createPlaylist("Road");
		// idle lets the store's change reach Mine's playlist count and grid.
		idle();
		assertEquals("1", text(MINE, R.id.tv_playlist_count));
		AdapterView<?> playlists = (AdapterView<?>) view(MINE, R.id.gv_playlist);
		assertEquals(2, playlists.getAdapter().getCount()); // Road and the add tile
		tap(playlists, 0);
		assertNotNull(fragment("PlaylistDetail"));
		activity.getSupportFragmentManager().popBackStack();
		// The trailing add tile opens the playlist screen with AutoPopAdd set. The playlist tests
		// see this as the name dialog opening at once.
		tap(playlists, 1);
		assertTrue(fragment("Playlist").getArguments().getBoolean("AutoPopAdd"));
		activity.getSupportFragmentManager().popBackStack();
		click(MINE, R.id.rl_private_video);
		assertNotNull(fragment("PrivateVideoVerifyFragment"));
	}

	@Test
	public void historyTileCountsAPlayWhenMineShowsAgain() throws Exception {
		media("v.mp4", 5);
		rescan();
		open(new Intent());
		assertEquals("0", count(2));
		tile(0);
		tap(list("LocalVideo", R.id.lv_local_video), 0);
		// The started intent is run as a real PlayerActivity through setup, pause and stop, so the
		// player completes a whole visit before the history is checked.
		Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().pause().stop();
		activity.getSupportFragmentManager().popBackStack();
		// Pausing and resuming MainActivity brings Mine to the front again, and the history count
		// is polled from then on.
		controller.pause().resume();
		await(() -> count(2).equals("1"));
	}

	@Test
	public void historyListsPlaysFromItsEntryRemovesOneForGoodAndClears() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the prune's background save lands before the remove's
		// Id 0 makes files and media info only, with no provider rows. The history screen works
		// from the saved paths, so no rescan runs here.
		File v = media("v.mp4", 0), w = media("w.mp4", 0);
		HistoryList history = new HistoryList();
		history.getEntries().add(new HistoryEntry("v", v.getAbsolutePath(), PlayingType.PlayingType_Sdcard));
		history.getEntries().add(new HistoryEntry("w", w.getAbsolutePath(), PlayingType.PlayingType_Sdcard));
		ObjectStore.saveObject(RuntimeEnvironment.getApplication(), "playhistory.db", history);
		open(new Intent());
		tile(2);
		ListView entries = list("PLayHistory", R.id.lv_play_history);
		assertEquals(2, entries.getAdapter().getCount());
		// The name of row 0 is kept so the test can later check that the saved list no longer
		// holds it.
		String first = ((TextView) row(entries, 0).findViewById(R.id.tv_video_name)).getText().toString();
		tap(entries, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertTrue(started.getComponent().getClassName().endsWith("PlayerActivity"));

		// idle lets the list update. The file is then reloaded to show that the removal is saved,
		// not only shown on screen.
		row(entries, 0).findViewById(R.id.iv_remove_history).performClick();
		idle();
		assertEquals(1, entries.getAdapter().getCount());
		HistoryList saved = (HistoryList) ObjectStore.loadObject(RuntimeEnvironment.getApplication(), "playhistory.db");
		assertEquals(1, saved.getEntries().size());
		assertFalse(first.equals(((HistoryEntry) saved.getEntries().get(0)).getName()));

		// Clearing swaps the list for the empty tips instead of leaving an empty list.
		click("PLayHistory", R.id.tv_clear);
		assertEquals(View.VISIBLE, view("PLayHistory", R.id.ll_empty_tips).getVisibility());
		assertEquals(View.GONE, entries.getVisibility());
	}

	@Test
	public void localMusicPlaysFromTheTappedSongShufflesScansAndRenamesDeletesAddsToPlaylistShares() throws Exception {
		// Row 1 is b, so b plays and stays checked.
		ListView songs = playSongs(1);
		assertEquals(3, songs.getAdapter().getCount());
		assertEquals("b.mp3", playing());
		assertEquals(PlayState.Play, player().getState());
		assertEquals(1, songs.getCheckedItemPosition());
		click("LocalMusic", R.id.tv_play_all);
		assertEquals(PlayMode.Random, player().getPlayMode());
		assertEquals(3, player().getCount());

		media("d.mp3", 4);
		click("LocalMusic", R.id.iv_refresh);
		await(() -> songs.getAdapter().getCount() == 4);

		// The rename dialog shows the name without its extension ("a"). Entering "aa" keeps
		// ".mp3", which gives aa.mp3 in dir, and the menu closes once the rename succeeds.
		menu("LocalMusic", R.id.lv_local_music, 0, "LocalMusicMenu", R.id.ll_rename);
		EditText name = (EditText) view("InputDialog", R.id.et_input);
		assertEquals("a", name.getText().toString());
		name.setText("aa");
		click("InputDialog", R.id.tv_right);
		assertTrue(new File(dir, "aa.mp3").exists());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.fragment_local_music_rename_dialog_success_tips)));
		assertNull(fragment("LocalMusicMenu"));

		// Row 3 holds d here. Confirming removes the file and drops the list back to three rows.
		menu("LocalMusic", R.id.lv_local_music, 3, "LocalMusicMenu", R.id.ll_delete);
		click("ConfirmDialog", R.id.tv_right);
		assertFalse(new File(dir, "d.mp3").exists());
		assertEquals(3, songs.getAdapter().getCount());

		PlaylistStore store = (PlaylistStore) PlaylistManager.getInstance(app).getService();
		store.createPlaylist("Road");
		menu("LocalMusic", R.id.lv_local_music, 1, "LocalMusicMenu", R.id.ll_add_to_playlist);
		tap(list("PlaylistChooser", R.id.lv_playlist), 0);
		MediaCollection road = store.getItem(0);
		assertEquals(1, road.getItems().size());
		assertNull(fragment("LocalMusicMenu"));
		menu("LocalMusic", R.id.lv_local_music, 1, "LocalMusicMenu", R.id.ll_share);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void localVideoListsPlaysScansAndItsMenuRenamesDeletesSharesAndClosesAlone() throws Exception {
		media("v.mp4", 5);
		// 5L << 20 is 5 × 1,048,576 = 5,242,880 bytes, which the row shows as 5.00 MB. The
		// expected text is built with String.format, so its decimal mark follows the default
		// locale.
		FakeMedia.video.get(0).put("_size", 5L << 20);
		media("w.mp4", 6);
		rescan();
		open(new Intent());
		tile(0);
		ListView videos = list("LocalVideo", R.id.lv_local_video);
		assertEquals(2, videos.getAdapter().getCount());
		View first = row(videos, 0);
		assertEquals("v", ((TextView) first.findViewById(R.id.tv_video_name)).getText().toString());
		assertEquals(String.format("%.2f", 5.0) + " MB", ((TextView) first.findViewById(R.id.tv_video_size)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.iv_video_img)).getDrawable());
		tap(videos, 0);
		assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("PlayerActivity"));

		// Close dismisses the menu only, and the list fragment stays.
		menu("LocalVideo", R.id.lv_local_video, 0, "LocalVideoMenu", R.id.tv_close);
		assertNull(fragment("LocalVideoMenu"));
		assertNotNull(fragment("LocalVideo")); // close leaves the list open

		menu("LocalVideo", R.id.lv_local_video, 0, "LocalVideoMenu", R.id.ll_rename);
		EditText name = (EditText) view("InputDialog", R.id.et_input);
		assertEquals("v", name.getText().toString());
		name.setText("vv");
		click("InputDialog", R.id.tv_right);
		assertTrue(new File(dir, "vv.mp4").exists());
		menu("LocalVideo", R.id.lv_local_video, 1, "LocalVideoMenu", R.id.ll_delete);
		click("ConfirmDialog", R.id.tv_right);
		assertFalse(new File(dir, "w.mp4").exists());

		media("x.mp4", 7);
		click("LocalVideo", R.id.iv_refresh);
		// Polled by name: x shows up only once the refresh's scan has finished.
		await(() -> names(videos).contains("x"));
		menu("LocalVideo", R.id.lv_local_video, 0, "LocalVideoMenu", R.id.ll_share);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void miniPlayerPagesTheQueueASwipePlaysTheButtonPausesTheCoverSpinsAndOpensThePlayers() throws Exception {
		// Song a is playing, so the pager holds the three-song queue, the tips are hidden, the
		// button shows the pause icon and page 0's cover spins.
		playSongs(0);
		ViewPager pager = (ViewPager) view("MusicMiniPlayer", R.id.vp_music);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, view("MusicMiniPlayer", R.id.tv_tips).getVisibility());
		assertEquals(R.drawable.music_mini_player_pause, drawable(view("MusicMiniPlayer", R.id.iv_play)));
		assertNotNull(cover(pager, 0).getAnimation());

		pager.setCurrentItem(2, false); // a swipe to c plays it
		// The swipe starts a new prepare, so Play is awaited again.
		await(() -> player().getState() == PlayState.Play);
		assertEquals("c.mp3", playing());
		assertNotNull(cover(pager, 2).getAnimation());
		click("MusicMiniPlayer", R.id.iv_play);
		assertEquals(PlayState.Pause, player().getState());
		assertEquals(R.drawable.music_mini_player_play, drawable(view("MusicMiniPlayer", R.id.iv_play)));
		// Pausing turns the icon to play and clears the cover's animation, and a second click
		// resumes.
		assertNull(cover(pager, 2).getAnimation());
		click("MusicMiniPlayer", R.id.iv_play);
		assertEquals(PlayState.Play, player().getState());

		// The page is clicked directly rather than through click, so the clock is run by hand
		// before the full player is looked up.
		pager.findViewWithTag(2).performClick();
		run(300);
		assertNotNull(fragment("MusicPlayer"));
		activity.getSupportFragmentManager().popBackStack();
		click("MusicMiniPlayer", R.id.iv_list);
		assertNotNull(fragment("MusicPlayingListFragment"));
	}

	@Test
	public void playingStartsTheAppsOwnMusicServiceWhichPausesOnTheNotificationsPause() throws Exception {
		playSongs(0);
		Intent start = shadowOf(app).getNextStartedService();
		// The start intent names the app's package, and resolving it shows that it lands on the
		// app's own MusicPlayerService.
		assertEquals(app.getPackageName(), start.getPackage());
		assertEquals(MusicPlayerService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		Robolectric.buildService(MusicPlayerService.class, start).create().startCommand(0, 1); // as the system would
		// The notification is posted under id 1000. Its RemoteViews are inflated into a throwaway
		// FrameLayout so that the play button's click can be fired.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
		n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.iv_play).performClick();
		idle();
		assertEquals(PlayState.Pause, player().getState());
	}

	@Test
	public void fullPlayerShowsTheSongSwitchesWithWrapSeeksPausesCyclesModeSharesAndBlursTheArt() throws Exception {
		byte[] art = BitmapUtils.bitmapToPng(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)); // album 7's, a's album
		// Art is served for album 7 only, so a gets a blurred cover while c falls back to
		// main_container_bg.
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://media/external/audio/albumart/7"), () -> new ByteArrayInputStream(art));
		playSongs(0);
		click("MusicMiniPlayer", R.id.vp_music);
		String p = "MusicPlayer";
		assertEquals("a", text(p, R.id.tv_music_name));
		assertEquals("Artist 1", text(p, R.id.tv_singer_name));
		assertTrue(drawable(view(p, R.id.iv_blur_album_cover)) != R.drawable.main_container_bg);
		// Each file plays for 5000 ms (Screens.media), so after 1000 ms the timeline reads 00:01
		// of 00:05.
		run(1000);
		assertEquals("00:01", text(p, R.id.tv_timeline_current));
		assertEquals("00:05", text(p, R.id.tv_timeline_total));
		SeekBar bar = (SeekBar) view(p, R.id.sb_timeline);
		// The seek listener is called as a user drag to 3000 ms. After 50 ms the player must be at
		// 3000 ms or later.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3000, true);
		run(50);
		assertTrue(player().getCurrentPosition() >= 3000);

		click(p, R.id.iv_backward); // from the first song to the last
		assertEquals("c.mp3", playing());
		assertEquals("c", text(p, R.id.tv_music_name));
		assertEquals(R.drawable.main_container_bg, drawable(view(p, R.id.iv_blur_album_cover))); // no art
		// Forward from the last song wraps back to a.
		click(p, R.id.iv_forward);
		assertEquals("a.mp3", playing());
		click(p, R.id.iv_play);
		assertEquals(PlayState.Pause, player().getState());
		assertEquals(R.drawable.music_player_detail_play, drawable(view(p, R.id.iv_play)));
		// One press of the mode button lands on SingleLoop, with a toast and the single icon.
		click(p, R.id.iv_play_mode);
		assertEquals(PlayMode.SingleLoop, player().getPlayMode());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.music_playing_mode_single_loop)));
		assertEquals(R.drawable.music_player_detail_play_mode_single, drawable(view(p, R.id.iv_play_mode)));
		click(p, R.id.iv_share);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(p, R.id.iv_playing_list);
		assertNotNull(fragment("MusicPlayingListFragment"));
		activity.getSupportFragmentManager().popBackStack();
		click(p, R.id.iv_close);
		assertNull(fragment(p));
	}

	@Test
	public void playingListMarksTheCurrentSongPlaysATappedOneRemovesCyclesModeAndClears() throws Exception {
		playSongs(0);
		click("MusicMiniPlayer", R.id.iv_list);
		String p = "MusicPlayingListFragment";
		assertEquals("Playing list (3 songs)", text(p, R.id.tv_title));
		ListView queue = list(p, R.id.lv_music_playing_list);
		// Song a plays, so row 0 is checked. Tapping row 2 plays c and moves the check to that
		// row.
		assertEquals(0, queue.getCheckedItemPosition());
		tap(queue, 2);
		assertEquals("c.mp3", playing());
		assertEquals(2, queue.getCheckedItemPosition());
		row(queue, 0).findViewById(R.id.iv_remove_music).performClick();
		idle();
		assertEquals(2, queue.getAdapter().getCount());
		// The title counts the queue, so after the removal it reads 2 songs.
		assertEquals("Playing list (2 songs)", text(p, R.id.tv_title));
		click(p, R.id.iv_play_mode);
		assertEquals(PlayMode.SingleLoop, player().getPlayMode());
		// Clearing empties the player's queue and closes the playing list.
		click(p, R.id.tv_clear);
		assertEquals(0, player().getCount());
		assertNull(fragment(p));
	}

	@Test
	public void shuffleAllAfterTheOnlySongIsGoneDoesNothing() throws Exception {
		File a = media("a.mp3", 1);
		rescan();
		open(new Intent());
		tile(1);
		assertTrue(a.delete()); // the library drops it on its next read: an empty list
		// With the file gone, shuffle-all gets an empty list and the screen stays as it is.
		click("LocalMusic", R.id.tv_play_all);
		assertNotNull(fragment("LocalMusic"));
	}
}
