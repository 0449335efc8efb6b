/*
 * Robolectric tests of the playlist screens, each reached from Mine as a user would: the playlist
 * list and its add tile, the create, rename and delete dialogs with their toasts, a playlist's
 * detail, the import-music picker and the chooser opened from a song's menu. Setup goes straight
 * through the PlaylistStore service, while actions go through the UI. Checks then read rows,
 * toasts and the store. openMineWith makes the songs, rescans and opens MainActivity, then returns
 * the scanned song objects, so playlists and player checks use the same objects the screens show.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicDbCache;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.PlayMode;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.ui.module.main.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Front end 2's playlist screens, each job run from Mine as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest extends Screens {

	/**
	 * This is the store the screens read, so changes made through it show up in them after idle.
	 */
	PlaylistStore store() {
		return (PlaylistStore) PlaylistManager.getInstance(app).getService();
	}

	/** Mine, with songs on the device (files with media provider rows) scanned. */
	List openMineWith(String... names) throws Exception {
		// Ids run from 1 to n, so each song gets a provider row and appears in the scan.
		// MainActivity opens only after that scan has finished.
		for (int i = 0; i < names.length; i++)
			media(names[i], i + 1);
		rescan();
		open(new Intent(Intent.ACTION_MAIN));
		// The returned elements are the cache's own objects, so tests can compare them directly
		// with player.getCurrent() and with playlist items.
		return ((MusicDbCache) MusicCacheManager.getInstance(app).getService()).getItems();
	}

	/** A playlist holding the given songs. */
	MediaCollection playlist(String name, List songs) {
		store().createPlaylist(name);
		// The new playlist is taken as the store's last item, so the name passed here must be new.
		// A duplicate is refused, as the create test shows, and the last existing playlist would
		// come back instead.
		MediaCollection list = store().getItem(store().getItems().size() - 1);
		// A null list leaves the playlist empty.
		if (songs != null)
			store().addSongs(list, songs);
		return list;
	}

	void tapMine(int id) {
		view(MINE, id).performClick();
		run(300);
	}

	ListView list(String tag, int id) {
		return (ListView) view(tag, id);
	}

	/**
	 * Reads text from a row view directly, unlike Screens.text, which looks the view up in a
	 * tagged fragment.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Opens a row's option menu and waits for it. The caller then clicks the menu item by tag.
	 */
	void option(ListView list, int position) {
		row(list, position).findViewById(R.id.iv_option).performClick();
		run(300);
	}

	/**
	 * Fills the name dialog and confirms with its right button. The toast that follows tells
	 * success from refusal.
	 */
	void enter(String text) {
		((EditText) view("InputDialog", R.id.et_input)).setText(text);
		click("InputDialog", R.id.tv_right);
	}

	static int resId(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsCoverNameCountOrEmptyTipsAndTheAddTileAsksForANameAtOnce() throws Exception {
		MediaCollection road = playlist("Road", openMineWith("a.mp3"));
		AdapterView<?> grid = (AdapterView<?>) view(MINE, R.id.gv_playlist);
		// The last grid cell is the add tile. It opens the playlist screen with the name dialog
		// already up, and the left button cancels that dialog.
		tap(grid, grid.getAdapter().getCount() - 1);
		assertTrue(fragment("InputDialog").isAdded());
		click("InputDialog", R.id.tv_left);
		assertNull(fragment("InputDialog"));

		ListView lv = list("Playlist", R.id.lv_playlist);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, view("Playlist", R.id.ll_empty_tips).getVisibility());
		View first = row(lv, 0);
		assertEquals("Road", text(first, R.id.tv_playlist_name));
		assertEquals("1 songs", text(first, R.id.tv_playlist_count));
		// A playlist with songs shows local_music_album_default, while an empty one shows
		// playlist_album_default_big (see the create test).
		assertEquals(R.drawable.local_music_album_default, resId((ImageView) first.findViewById(R.id.iv_playlist_img)));

		// the list follows the store: the last playlist gone, the tips replace it
		store().removeItem(road);
		// idle lets the store's removal reach the screen, which then swaps the list for the empty
		// tips.
		idle();
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(View.VISIBLE, view("Playlist", R.id.ll_empty_tips).getVisibility());
	}

	@Test
	public void createShowsOkExistsAndFailToastsAndTheStoreRefusesAnEmptyName() throws Exception {
		openMineWith();
		// Opening the playlist screen from Mine's own entry shows no dialog, unlike the add tile.
		tapMine(R.id.rl_playlist);
		assertNull(fragment("InputDialog"));
		click("Playlist", R.id.tv_create_playlist);
		assertEquals("Playlist name", ((EditText) view("InputDialog", R.id.et_input)).getHint().toString());
		enter("Road");
		assertEquals("Playlist created", ShadowToast.getTextOfLatestToast());
		ListView lv = list("Playlist", R.id.lv_playlist);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Road", text(row(lv, 0), R.id.tv_playlist_name));
		assertEquals("0 songs", text(row(lv, 0), R.id.tv_playlist_count));
		assertEquals(R.drawable.playlist_album_default_big, resId((ImageView) row(lv, 0).findViewById(R.id.iv_playlist_img)));

		click("Playlist", R.id.iv_add);
		enter("Road");
		// The second "Road" is refused. The empty name fails too, and the store still holds one
		// playlist.
		assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
		click("Playlist", R.id.iv_add);
		enter("");
		assertEquals("Could not create the playlist", ShadowToast.getTextOfLatestToast());
		assertEquals(1, store().getItems().size());
		// Asked directly, the store answers a null name with 2.
		assertEquals(2, store().createPlaylist(null));
	}

	@Test
	public void longPressRenamesWithTheNameFilledInAndDeletesAfterConfirming() throws Exception {
		openMineWith();
		playlist("Road", null);
		playlist("Trip", null);
		tapMine(R.id.rl_playlist);
		ListView lv = list("Playlist", R.id.lv_playlist);
		// The long-click listener is called directly with row 0, and idle lets the menu fragment
		// appear.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		idle();
		click("PlaylistMenu", R.id.ll_rename);
		assertNull(fragment("PlaylistMenu"));
		assertEquals("Road", ((EditText) view("InputDialog", R.id.et_input)).getText().toString());
		// Renaming to an existing name is refused. The next rename, to "Drive", succeeds and the
		// row shows the new name.
		enter("Trip");
		assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());

		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		idle();
		click("PlaylistMenu", R.id.ll_rename);
		enter("Drive");
		assertEquals("Playlist renamed", ShadowToast.getTextOfLatestToast());
		assertEquals("Drive", text(row(lv, 0), R.id.tv_playlist_name));

		// Row 1 is Trip. Deletion goes through the confirm dialog, after which only Drive remains
		// in both list and store.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
		idle();
		click("PlaylistMenu", R.id.ll_delete);
		assertEquals("Delete playlist", text(fragment("ConfirmDialog").getView(), R.id.tv_title));
		click("ConfirmDialog", R.id.tv_right);
		assertEquals("Playlist deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Drive", store().getItem(0).getName());
	}

	@Test
	public void detailListsSongsPlaysFromATappedSongShufflesAllAndRemovesOrSharesASong() throws Exception {
		List songs = openMineWith("a.mp3", "b.mp3", "c.mp3");
		playlist("Road", songs);
		tapMine(R.id.rl_playlist);
		tap(list("Playlist", R.id.lv_playlist), 0);
		assertEquals("Road", ((TextView) view("PlaylistDetail", R.id.tv_header)).getText().toString());
		ListView lv = list("PlaylistDetail", R.id.lv_music_list);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("b", text(row(lv, 1), R.id.tv_music_name));
		assertEquals("Artist 2", text(row(lv, 1), R.id.tv_singer_name));

		MusicPlayer player = MusicPlayer.getInstance(app);
		tap(lv, 1);
		// Tapping a row plays that exact song object, and in ListSequence mode.
		assertEquals(songs.get(1), player.getCurrent());
		assertEquals(PlayMode.ListSequence, player.getPlayMode());

		click("PlaylistDetail", R.id.tv_play_all);
		assertEquals(PlayMode.Random, player.getPlayMode());
		// Random chooses the song, so the test looks up its index and checks that this row is both
		// checked and marked.
		int playing = songs.indexOf(player.getCurrent());
		assertTrue(playing >= 0);
		assertTrue(lv.isItemChecked(playing));
		assertEquals(Color.parseColor("#39B0F3"), ((ColorDrawable) row(lv, playing).findViewById(R.id.tv_play_mark).getBackground()).getColor());

		option(lv, 0);
		click("PlaylistDetailMenu", R.id.ll_share);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertNotNull(share.findViewById(R.id.shareMore));
		// The share dialog is dismissed before the next menu opens.
		share.dismiss();

		option(lv, 0);
		click("PlaylistDetailMenu", R.id.ll_delete);
		click("ConfirmDialog", R.id.tv_right);
		assertEquals("Song removed from the playlist", ShadowToast.getTextOfLatestToast());
		// Removing a leaves two rows, with b first.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("b", text(row(lv, 0), R.id.tv_music_name));
	}

	@Test
	public void addMusicRescansTicksImportsAndToastsTheResult() throws Exception {
		openMineWith();
		MediaCollection road = playlist("Road", null);
		tap((AdapterView<?>) view(MINE, R.id.gv_playlist), 0);
		assertEquals(View.VISIBLE, view("PlaylistDetail", R.id.ll_empty_tips).getVisibility());
		click("PlaylistDetail", R.id.tv_add_music);
		assertEquals(View.VISIBLE, view("PlaylistImportMusic", R.id.ll_empty_tips).getVisibility());

		for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3" })
			media(name, name.charAt(0));
		click("PlaylistImportMusic", R.id.tv_scan_music);
		// The scan button rescans in the background, and the list is polled until all three songs
		// show.
		await(() -> list("PlaylistImportMusic", R.id.lv_music_list).getAdapter().getCount() == 3);
		ListView lv = list("PlaylistImportMusic", R.id.lv_music_list);
		TextView importButton = (TextView) view("PlaylistImportMusic", R.id.tv_import_music);
		// With nothing ticked, the button counts 0 and is disabled. Ticking rows 0 and 2 enables
		// it with a count of 2, and each row's icon shows its own tick state.
		assertEquals("Add (0 selected)", importButton.getText().toString());
		assertFalse(importButton.isEnabled());
		tap(lv, 0);
		tap(lv, 2);
		assertEquals("Add (2 selected)", importButton.getText().toString());
		assertTrue(importButton.isEnabled());
		assertEquals(R.drawable.radio_tick_blue_checked, resId((ImageView) row(lv, 2).findViewById(R.id.iv_option)));
		assertEquals(R.drawable.radio_tick_blue_unchecked, resId((ImageView) row(lv, 1).findViewById(R.id.iv_option)));

		// Import shows a progress dialog and closes the picker when done. The test waits for the
		// picker to close before it reads the toast and counts.
		importButton.performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Adding songs to the playlist…", shadowOf(progress).getMessage().toString());
		await(() -> fragment("PlaylistImportMusic") == null);
		assertEquals("Songs added to the playlist", ShadowToast.getTextOfLatestToast());
		assertEquals(2, road.size());
		ListView detail = list("PlaylistDetail", R.id.lv_music_list);
		assertEquals(2, detail.getAdapter().getCount());
		// a and c were ticked, so c is the detail's second row.
		assertEquals("c", text(row(detail, 1), R.id.tv_music_name));
	}

	@Test
	public void aSongsMenuAddsItToTheChosenPlaylistAndClosesMenuAndChooser() throws Exception {
		List songs = openMineWith("a.mp3", "b.mp3");
		MediaCollection road = playlist("Road", null);
		tile(1);
		// Row 1 is b. Choosing Road adds b's path and closes both chooser and menu, which leaves
		// the music list open.
		option(list("LocalMusic", R.id.lv_local_music), 1);
		click("LocalMusicMenu", R.id.ll_add_to_playlist);
		ListView lv = list("PlaylistChooser", R.id.lv_playlist);
		assertEquals("Road", text(row(lv, 0), R.id.tv_playlist_name));
		tap(lv, 0);
		assertEquals(1, road.size());
		assertEquals(((PrivateVideoRecord) songs.get(1)).getPath(), road.getItem(0).getPath());
		assertNull(fragment("PlaylistChooser"));
		assertNull(fragment("LocalMusicMenu"));
		assertNotNull(fragment("LocalMusic"));
	}

	@Test
	public void detailShuffleAllOfAnEmptiedPlaylistDoesNothing() throws Exception {
		playlist("Road", openMineWith("a.mp3"));
		tapMine(R.id.rl_playlist);
		tap(list("Playlist", R.id.lv_playlist), 0);
		ListView lv = list("PlaylistDetail", R.id.lv_music_list);
		// The only song is removed through the menu, so shuffle-all acts on an empty playlist and
		// the detail stays open.
		option(lv, 0);
		click("PlaylistDetailMenu", R.id.ll_delete);
		click("ConfirmDialog", R.id.tv_right);
		click("PlaylistDetail", R.id.tv_play_all);
		assertNotNull(fragment("PlaylistDetail"));
	}
}
