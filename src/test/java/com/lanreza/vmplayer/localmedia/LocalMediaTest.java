/*
 * Runs Robolectric tests that write real files under the external storage root, feed a fake media
 * provider, and drive the whole home screen through FrontEnd1. setUp creates a new app, clears the
 * shared provider table and registers Media, so the app's MediaStore queries read only what the
 * current test passes to provide. Each test first builds its files, provider rows and any saved
 * record cache, and only then calls app.start(). It then checks the tabs, the started intents, the
 * toasts and the cache that VideoFileStore reads back. tearDown closes the app after each test.
 */
package com.lanreza.vmplayer.localmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.FrontEnd1;
import com.lanreza.vmplayer.player.PlayerActivity;
import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The home tabs on media files the test makes: lists, folders, play, storage scan, edit mode. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
	FrontEnd1 app;
	/**
	 * Robolectric supplies this storage root. Subfolders such as movies exist only after file()
	 * writes into them.
	 */
	File ext = Environment.getExternalStorageDirectory();
	File movies = new File(ext, "Movies");

	@Before
	public void setUp() throws Exception {
		app = new FrontEnd1();
		// rows is static and outlives a test, so it is emptied here before the provider is
		// registered; otherwise rows from an earlier test would show up in this one.
		rows.clear();
		// Registered under the "media" authority, so content resolver queries for MediaStore
		// content URIs reach Media instead of a real provider.
		ShadowContentResolver.registerProviderInternal("media", new Media());
	}

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * Writes a file of the given number of zero bytes, creating the parent folders first; mkdirs
	 * on a folder that already exists does nothing. A size of 0 makes the empty file that the scan
	 * test expects to be skipped. Passing a path as dir builds a non-empty folder in its place,
	 * which the delete-failure test relies on.
	 */
	static File file(File dir, String name, int bytes) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[bytes]);
		}
		return f;
	}

	/**
	 * Keyed by the exact Uri the app queries. query ignores projection, selection and sort order,
	 * so rows come back unfiltered and in the order given to provide.
	 */
	static final Map<Uri, Object[][]> rows = new HashMap<Uri, Object[][]>();

	/** What the media provider lists under uri: rows of path, id, name, album id. */
	static void provide(Uri uri, Object[]... list) {
		rows.put(uri, list);
	}

	public static class Media extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns are fixed, so each row given to provide needs exactly four values in
			// this order; MatrixCursor.addRow rejects a row of any other length.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data", "_id", "_display_name", "album_id" });
			// A Uri with no rows gives an empty cursor, not null, so the app sees an empty list.
			for (Object[] row : rows.getOrDefault(uri, new Object[0][]))
				cursor.addRow(row);
			return cursor;
		}

		/**
		 * Only query matters to these tests; onCreate reports success, and the other operations do
		 * nothing and report nothing changed.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Builds a saved record with id -1 and the size as a decimal string. For a file that does not
	 * exist, File.length and lastModified give 0, so record(new File(ext, "gone.mkv")) has size
	 * "0".
	 */
	static VideoItem2 record(File f) {
		return new VideoItem2(-1, f.getName(), f.getPath(), String.valueOf(f.length()), f.lastModified());
	}

	/**
	 * Reads the home screen's shared item list, in the order the list tab shows it.
	 */
	List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (Object item : app.home().mediaItems)
			titles.add(((VideoItem2) item).getTitle());
		return titles;
	}

	/**
	 * A null cache (nothing saved) counts as an empty list.
	 */
	static List<String> paths(VideoRecordList records) {
		List<String> paths = new ArrayList<String>();
		for (Object item : records == null ? new ArrayList() : records.getItems())
			paths.add(((VideoItem2) item).getPath());
		return paths;
	}

	@Test
	public void tabsListProviderAndSavedMediaSortedByFolderAndPlay() throws Exception {
		// Worked case: the video provider lists b_clip and a missing gone.mp4, the audio provider
		// lists a_song, and the saved cache holds c_saved, a missing gone.mkv and b_clip again.
		// The expected result is three titles in name order, with both missing files dropped and
		// b_clip listed once.
		File clip = file(movies, "b_clip.mp4", 10);
		File song = file(new File(ext, "Music"), "a_song.mp3", 10);
		File saved = file(movies, "c_saved.mkv", 10);
		provide(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new Object[] { clip.getPath(), 7, "b_clip.mp4", 0 },
				new Object[] { ext + "/gone.mp4", 8, "gone.mp4", 0 });
		provide(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new Object[] { song.getPath(), 9, "a_song.mp3", 3 });
		VideoRecordList records = new VideoRecordList();
		records.getItems().addAll(Arrays.asList(record(saved), record(new File(ext, "gone.mkv")), record(clip)));
		VideoFileStore.saveCache(records);

		app.start();
		assertEquals(Arrays.asList("a_song.mp3", "b_clip.mp4", "c_saved.mkv"), titles());
		// records of gone files and of files the provider lists leave the saved list
		assertEquals(Arrays.asList(saved.getPath()), paths(VideoFileStore.loadCache()));
		// The list tab shows one row per merged item: 3 here.
		ListView list = (ListView) app.tab(0, R.id.lvLocalVideo);
		assertEquals(3, list.getAdapter().getCount());
		// The folders tab is page 2. The test expects two groups, Music first, and the Movies
		// group holding b_clip and c_saved.
		ExpandableListAdapter folders = ((ExpandableListView) app.tab(2, R.id.explistview)).getExpandableListAdapter();
		assertEquals(2, folders.getGroupCount());
		assertEquals("Music", ((VideoFolder) folders.getGroup(0)).getName());
		assertEquals(movies.getPath(), ((VideoFolder) folders.getGroup(1)).getPath());
		assertEquals(2, folders.getChildrenCount(1));

		// tap a tab, then swipe back
		ViewGroup tabs = (ViewGroup) app.view(R.id.layHomeTab).findViewById(R.id.linearLayout_gallery);
		// Child 2 of the tab strip is the folders tab. idle(300) lets the pager finish moving
		// before its position is read.
		tabs.getChildAt(2).performClick();
		FrontEnd1.idle(300);
		assertEquals(2, app.pager().getCurrentItem());
		// The test moves back to page 0 before clicking the list.
		app.pager().setCurrentItem(0);
		FrontEnd1.idle(300);

		// Position 1 is b_clip in the sorted list (a_song, b_clip, c_saved). The play intent
		// carries the path as its data and the title as displayName.
		list.performItemClick(null, 1, 1);
		Intent play = shadowOf(app.main).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(clip.getPath(), play.getData().toString());
		assertEquals("b_clip.mp4", play.getStringExtra("displayName"));
	}

	@Test
	public void refreshScansStorageAndMergesNewFilesOnce() throws Exception {
		// Only d_new.3gp should be added by the scan. The test expects these to be skipped: the
		// file in a dot folder, the .txt file and the zero-byte mp4. b_clip already comes from the
		// provider.
		File clip = file(movies, "b_clip.mp4", 10);
		File found = file(new File(ext, "DCIM"), "d_new.3gp", 10);
		file(new File(ext, ".hidden"), "e_hidden.mp4", 10);
		file(ext, "notes.txt", 10);
		file(ext, "empty.mp4", 0);
		provide(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new Object[] { clip.getPath(), 7, "b_clip.mp4", 0 });
		app.start();
		assertEquals(Arrays.asList("b_clip.mp4"), titles());
		// Last scan time, read before scanning so the test can check afterwards that it moved
		// forward.
		long before = AppConfig.getLong("scanning_time");

		for (int scan = 1; scan <= 2; scan++) {
			// Cleared each round so waitFor sees this scan's toast and not the one from the round
			// before.
			ShadowToast.reset();
			app.view(R.id.ibtnRefresh).performClick();
			assertTrue(LocalServer.waitFor(() -> ShadowToast.showedToast("Scanning complete")));
			// The second round must give the same two titles as the first, so a rescan may not add
			// a file again.
			assertEquals(Arrays.asList("b_clip.mp4", "d_new.3gp"), titles());
			assertEquals(2, ((ListView) app.tab(0, R.id.lvLocalVideo)).getAdapter().getCount());
		}
		// After the scan, the status line still names the storage root it scanned.
		assertTrue(((TextView) app.view(R.id.tvScanning)).getText().toString().startsWith("Scanning " + ext.getPath()));
		assertEquals(View.GONE, app.view(R.id.pbLoading).getVisibility());
		assertEquals(View.VISIBLE, app.view(R.id.ibtnRefresh).getVisibility());
		// Only the scan-found file goes into the saved cache; b_clip is left out because the
		// provider lists it.
		assertEquals(Arrays.asList(found.getPath()), paths(VideoFileStore.loadCache()));
		assertTrue(AppConfig.getLong("scanning_time") > before);
	}

	@Test
	public void scanStartsByItselfSixHoursAfterTheLast() throws Exception {
		file(movies, "b_clip.mp4", 10);
		// Seven hours ago is past the six-hour interval, so start() begins a scan without a click.
		// No provider rows are given, so the clip can only appear through that scan.
		AppConfig.setLong("scanning_time", System.currentTimeMillis() - 7 * 3600 * 1000L);
		app.start();
		assertTrue(LocalServer.waitFor(() -> ShadowToast.showedToast("Scanning complete")));
		assertEquals(Arrays.asList("b_clip.mp4"), titles());
	}

	@Test
	public void editModeDeletesTheChosenFilesAndFolders() throws Exception {
		File a = file(movies, "a.mp4", 10);
		File b = file(movies, "b.mp4", 10);
		// c.mp4 is known only from the saved cache. readme.txt sits in the same folder but is not
		// a video.
		File c = file(new File(ext, "Clips"), "c.mp4", 10);
		file(new File(ext, "Clips"), "readme.txt", 10);
		provide(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new Object[] { a.getPath(), 1, "a.mp4", 0 },
				new Object[] { b.getPath(), 2, "b.mp4", 0 });
		VideoRecordList records = new VideoRecordList();
		records.getItems().add(record(c));
		VideoFileStore.saveCache(records);
		app.start();

		// My Media: pick one file, delete it
		app.more(0);
		// In edit mode the More button shows the cancel icon, and the delete bar appears on the
		// list tab.
		ImageButton more = (ImageButton) app.view(R.id.ibtnMore);
		assertEquals(R.drawable.ic_cancel, shadowOf(more.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, app.tab(0, R.id.layDelete).getVisibility());
		((ListView) app.tab(0, R.id.lvLocalVideo)).performItemClick(null, 0, 0);
		// The label counts the selected items. Position 0 is a.mp4, the first title in name order.
		Button delete = (Button) app.tab(0, R.id.btnDelete);
		assertEquals("Delete(1)", delete.getText().toString());
		delete.performClick();
		assertFalse(a.exists());
		// The deleted file leaves both the shared list and the list adapter.
		assertEquals(Arrays.asList("b.mp4", "c.mp4"), titles());
		assertEquals(2, ((ListView) app.tab(0, R.id.lvLocalVideo)).getAdapter().getCount());
		assertEquals("Delete success", ShadowToast.getTextOfLatestToast());

		// Folders: select all, delete; the lists and the saved records follow
		app.pager().setCurrentItem(2);
		FrontEnd1.idle(300);
		// Moving to another page leaves edit mode, so the icon changes back to the More icon.
		assertEquals(R.drawable.ic_more, shadowOf(more.getDrawable()).getCreatedFromResId());
		app.more(0);
		// Select All on the folders tab turns into UnSelect All and picks the Movies folder
		// (b.mp4) and the Clips folder (c.mp4), hence Delete(2).
		Button select = (Button) app.tab(2, R.id.btnSelect);
		select.performClick();
		assertEquals("UnSelect All", select.getText().toString());
		assertEquals("Delete(2)", ((Button) app.tab(2, R.id.btnDelete)).getText().toString());
		app.tab(2, R.id.btnDelete).performClick();
		assertFalse(b.exists() || c.exists());
		assertTrue(titles().isEmpty());
		assertEquals(View.VISIBLE, app.tab(2, R.id.tvEmpty).getVisibility());
		assertEquals(0, ((ListView) app.tab(0, R.id.lvLocalVideo)).getAdapter().getCount());
		// c.mp4 was in the saved cache, so deleting it also empties the cache that is read back
		// from disk.
		assertTrue(paths(VideoFileStore.loadCache()).isEmpty());
	}

	@Test
	public void aFileThatCannotBeDeletedStaysListedAndTheDeleteSaysSo() throws Exception {
		// stuck.mp4 is made a folder that holds one file. File.delete fails on a folder that is
		// not empty, so the delete fails while the provider still lists the name.
		File stuck = new File(movies, "stuck.mp4");
		file(stuck, "part", 1); // a folder with something in it: delete() fails
		provide(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new Object[] { stuck.getPath(), 1, "stuck.mp4", 0 });
		app.start();
		app.more(0);
		((ListView) app.tab(0, R.id.lvLocalVideo)).performItemClick(null, 0, 0);
		app.tab(0, R.id.btnDelete).performClick();
		// On failure the item stays in the list and the toast reports the failure.
		assertEquals("Delete failed", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("stuck.mp4"), titles());
	}

	@Test
	public void titlesAndFoldersCompareTheSameBothWays() {
		// The test expects "1a.mp4" and "1b.mp4" to compare as equal under VideoItem2's ordering,
		// even though the strings differ.
		VideoItem2 a = new VideoItem2(-1, "1a.mp4", "/x/1a.mp4", "1", 0), b = new VideoItem2(-1, "1b.mp4", "/x/1b.mp4", "1", 0);
		VideoItem2 c = new VideoItem2(-1, "_c.mp4", "/x/_c.mp4", "1", 0), d = new VideoItem2(-1, "(d.mp4", "/x/(d.mp4", "1", 0);
		assertEquals(0, a.compareTo(a));
		assertEquals(0, a.compareTo(b));
		// For titles starting with '_' and '(' the two directions must have opposite signs, as the
		// Comparable contract requires.
		assertEquals(-Integer.signum(c.compareTo(d)), Integer.signum(d.compareTo(c)));
		// Folders named "2020" and "2021" are expected to compare as equal.
		assertEquals(0, new VideoFolder("2020", "/a").compareTo(new VideoFolder("2021", "/b")));
	}
}
