/*
 * Integration tests that boot the whole application with Api.start() under Robolectric and check
 * the media libraries it builds, the storage watcher and the play-history count. Each test runs
 * between two calls to Api.reset(), and setUp installs the fake media provider, whose rows are
 * added with Api.row. Files are made with Api.media. A test then reads a cache at once, or polls
 * with Api.await until a background scan or the watcher has caught up. Saved lists are checked by
 * loading their ObjectStore files directly.
 */
package com.lanreza.vmplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.api.Api.FakeMedia;
import com.lanreza.vmplayer.api.cache.manager.CacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicDbCache;
import com.lanreza.vmplayer.api.cache.music.MusicMediaScanner;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoManager;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoStore;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanCache;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanManager;
import com.lanreza.vmplayer.api.media.ObjectStore;
import com.lanreza.vmplayer.api.model.BaseMediaItem;
import com.lanreza.vmplayer.api.model.DefaultItemList;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;
import com.lanreza.vmplayer.api.player.video.LocalVideoLoader;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListStore;
import com.lanreza.vmplayer.history.HistoryEntry;
import com.lanreza.vmplayer.history.HistoryList;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Process start, the music and video libraries, the file watcher and the play-history count. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * Application context, used for ObjectStore files and for building items before the app is
	 * started.
	 */
	Context ctx;
	/**
	 * Folder under the app's files dir that holds the media of most tests; the watcher tests use
	 * external storage instead.
	 */
	File dir;

	@Before
	public void setUp() throws Exception {
		// Reset comes first so that no cache, singleton or saved file from another test is visible
		// to this one.
		Api.reset();
		ctx = RuntimeEnvironment.getApplication();
		dir = new File(ctx.getFilesDir(), "media");
		FakeMedia.install();
	}

	@After
	public void tearDown() throws Exception {
		Api.reset();
	}

	/**
	 * Turns library items into their paths, in order, so lists can be compared with assertEquals;
	 * an element that is not a BaseMediaItem throws ClassCastException. PlaylistTest reuses it.
	 */
	static List<String> paths(List<?> items) {
		List<String> out = new ArrayList<>();
		for (Object o : items)
			out.add(((BaseMediaItem) o).getPath());
		return out;
	}

	/**
	 * Absolute paths of the given files in argument order, in the same form as the other overload
	 * returns.
	 */
	static List<String> paths(File... files) {
		List<String> out = new ArrayList<>();
		for (File f : files)
			out.add(f.getAbsolutePath());
		return out;
	}

	@Test
	public void processStartLoadsEverythingAndWatchesUntilTerminate() throws Exception {
		// The Music folder exists before the app starts, and both later files are written into it.
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		BaseApplication app = Api.start();
		// Start alone installs CrashHandler as the default handler for the process and loads the
		// url_log setting.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals("http://127.0.0.1:18080/url_log", AppConfig.getValue("url_log"));
		// All five stores already hold a non-null list when start returns.
		MusicDbCache songs = (MusicDbCache) MusicCacheManager.getInstance(app).getService();
		assertNotNull(songs.getItems());
		assertNotNull(((VideoScanCache) VideoScanManager.getInstance(app).getService()).getItems());
		assertNotNull(((PlaylistStore) PlaylistManager.getInstance(app).getService()).getPlaylist());
		assertNotNull(((PlayingListStore) PlayingListManager.getInstance(app).getService()).getPlayingList());
		assertNotNull(((PrivateVideoStore) PrivateVideoManager.getInstance(app).getService()).getList());

		// The new song reaches the cache with no explicit scan, found by polling until it appears.
		File song = Api.media(music, "new.mp3");
		Api.await(() -> songs.containsPath(song.getAbsolutePath()));

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app)); // as the main screens do
		// After onTerminate a song is written, and the sleep and the always-true await give a
		// watcher time to react; the song must still be missing, so terminate ends the watching.
		app.onTerminate();
		File late = Api.media(music, "late.mp3");
		Thread.sleep(500);
		Api.await(() -> true);
		assertFalse(songs.containsPath(late.getAbsolutePath()));
	}

	@Test
	public void musicLibraryMergesSavedListWithProviderThenRescansAndEditsFiles() throws Exception {
		// a is both saved and in the provider, b is only in the provider, and c joins later.
		File a = Api.media(dir, "a.mp3"), b = Api.media(dir, "b.mp3"), c = Api.media(dir, "c.mp3");
		DefaultItemList saved = new DefaultItemList();
		saved.setItems(new ArrayList<>(Arrays.asList(LocalMusicLoader.getInstance(ctx).createItemFromFile(a, PlayingType.PlayingType_Sdcard))));
		ObjectStore.saveObject(ctx, "MusicScanCache.db", saved);
		Api.row(FakeMedia.audio, 1, a, 0);
		Api.row(FakeMedia.audio, 2, b, 0);
		BaseApplication app = Api.start();
		MusicDbCache songs = (MusicDbCache) MusicCacheManager.getInstance(app).getService();
		// The saved [a] and the provider's [a, b] merge to [a, b].
		assertEquals(paths(a, b), paths(songs.getItems())); // a only once

		// c is added to the provider only; the explicit scheduleScan brings it in, polled until
		// there are three items.
		Api.row(FakeMedia.audio, 3, c, 0);
		((MusicMediaScanner) MusicCacheManager.getInstance(app).getDispatcher()).scheduleScan();
		Api.await(() -> songs.getItems().size() == 3);
		// The rescan also rewrites MusicScanCache.db with all three paths in the same order.
		assertEquals(paths(a, b, c), paths(((DefaultItemList) ObjectStore.loadObject(ctx, "MusicScanCache.db")).getItems()));

		// Renaming to "bee" turns b.mp3 into bee.mp3 on disk, keeps the extension and keeps the
		// item in b's place.
		assertTrue(songs.renameItem(songs.findItem(b.getAbsolutePath()), "bee"));
		File bee = new File(dir, "bee.mp3");
		assertTrue(bee.exists() && !b.exists());
		assertEquals(paths(a, bee, c), paths(songs.getItems()));
		// deleteFile removes both the file and its item.
		assertTrue(songs.deleteFile(songs.findItem(c.getAbsolutePath())));
		assertFalse(c.exists());
		// a is deleted straight from disk, not through the cache, yet getItems no longer returns
		// it.
		a.delete();
		assertEquals(paths(bee), paths(songs.getItems()));
	}

	@Test
	public void videoLibraryMergesSavedListWithProvider() throws Exception {
		// tiny.mp4 is made with the extra 100 argument and is in the provider like the others, but
		// appears in neither list checked below.
		File v1 = Api.media(dir, "one.mp4"), v2 = Api.media(dir, "two.mkv"), small = Api.media(dir, "tiny.mp4", 100);
		DefaultItemList saved = new DefaultItemList();
		saved.setItems(new ArrayList<>(Arrays.asList(LocalVideoLoader.getInstance(ctx).createItemFromFile(v1, PlayingType.PlayingType_Sdcard))));
		ObjectStore.saveObject(ctx, "VideoScanCache.db", saved);
		Api.row(FakeMedia.video, 1, v1, 0);
		Api.row(FakeMedia.video, 2, v2, 0);
		Api.row(FakeMedia.video, 3, small, 0);
		BaseApplication app = Api.start();
		// At start the merged list is both kept in memory and saved to VideoScanCache.db.
		assertEquals(paths(v1, v2), paths(((VideoScanCache) VideoScanManager.getInstance(app).getService()).getItems()));
		assertEquals(paths(v1, v2), paths(((DefaultItemList) ObjectStore.loadObject(ctx, "VideoScanCache.db")).getItems()));
	}

	@Test
	public void watcherKeepsBothLibrariesInStepWithTheStorage() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File music = new File(root, "Music"), movies = new File(root, "Movies");
		music.mkdirs();
		movies.mkdirs();
		BaseApplication app = Api.start();
		MusicDbCache songs = (MusicDbCache) MusicCacheManager.getInstance(app).getService();
		VideoScanCache videos = (VideoScanCache) VideoScanManager.getInstance(app).getService();

		// Files created in the watched Music and Movies folders reach their libraries with no scan
		// being called.
		File song = Api.media(music, "x.mp3"), clip = Api.media(movies, "y.mp4");
		Api.await(() -> songs.containsPath(song.getAbsolutePath()) && videos.containsPath(clip.getAbsolutePath()));
		File moved = new File(music, "z.mp3");
		// A rename on disk must show up as the new path plus the loss of the old one, and a delete
		// as a removal, in the matching library.
		assertTrue(song.renameTo(moved));
		assertTrue(clip.delete());
		Api.await(() -> songs.containsPath(moved.getAbsolutePath()) && !songs.containsPath(song.getAbsolutePath())
				&& !videos.containsPath(clip.getAbsolutePath()));
	}

	@Test
	public void historyCountComesFromThePlayHistory() throws Exception {
		File seen = Api.media(dir, "seen.mp4");
		// Three entries: a file that exists, a file that was never created and an online address.
		HistoryList history = new HistoryList();
		history.getEntries().add(new HistoryEntry("seen", seen.getAbsolutePath(), PlayingType.PlayingType_Sdcard));
		history.getEntries().add(new HistoryEntry("gone", new File(dir, "gone.mp4").getAbsolutePath(), PlayingType.PlayingType_Sdcard));
		history.getEntries().add(new HistoryEntry("web", "http://127.0.0.1:18080/v.mp4", PlayingType.PlayingType_Online));
		ObjectStore.saveObject(ctx, "playhistory.db", history);
		BaseApplication app = Api.start();
		// Three saved entries give a count of two.
		assertEquals(2, CacheManager.getInstance(app).getService().getCount());
	}
}
