/*
 * Gives tests the lifecycle of one app process: reset clears every process-wide object by
 * reflection, start runs BaseApplication.onCreate and blocks until the background loads are done,
 * and await, the shared wait, idles the Robolectric main looper between polls. FakeMedia answers
 * media queries from static tables that tests fill with row, pointing at files made by media.
 * reset also empties those tables, so rows must be added after it.
 */
package com.lanreza.vmplayer.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.manager.CacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoManager;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanManager;
import com.lanreza.vmplayer.api.file.observer.MediaFileWatcher;
import com.lanreza.vmplayer.api.modules.ApiManager;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.video.LocalVideoLoader;
import com.lanreza.vmplayer.api.player.video.ThumbnailLoader;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.history.PlayHistoryStore;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.CrashHandler;
import com.lanreza.vmplayer.util.ImageCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: a fresh process start, waiting on the app's tasks, a media provider and media files. */
public final class Api {
	/**
	 * Each class here must declare a static field named exactly "instance", or reset fails with
	 * NoSuchFieldException.
	 */
	static final Class<?>[] SINGLETONS = { BaseApplication.class, ApiManager.class, MusicCacheManager.class,
			VideoScanManager.class, PlaylistManager.class, PlayingListManager.class, PrivateVideoManager.class,
			CacheManager.class, MediaFileWatcher.class, LocalMusicLoader.class, LocalVideoLoader.class,
			AlbumArtLoader.class, ThumbnailLoader.class, MusicPlayer.class, AppConfig.class };

	/** Ends the running start (tasks, watcher) and forgets every process-wide object, as a new process would. */
	public static void reset() throws Exception {
		// Read through the static field, so a reset before any start calls nothing on ApiManager.
		if (get(ApiManager.class, "instance") != null)
			ApiManager.getInstance(null).destroyAll();
		// Runs pending main-looper work before the singletons are cleared.
		shadowOf(Looper.getMainLooper()).idle();
		for (Class<?> c : SINGLETONS)
			set(c, "instance", null);
		set(ImageCache.class, "lruCache", null);
		set(ImageCache.class, "softCache", null);
		set(PlayHistoryStore.class, "current", null);
		FakeMedia.audio.clear();
		FakeMedia.video.clear();
		FakeMedia.files.clear();
		// CrashHandler, registered by each start, would end the test JVM on a stray thread's exception.
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		// Walks the chain of CrashHandlers through each one's defaultHandler until it reaches a
		// handler of another kind, which becomes the default again.
		while (h instanceof CrashHandler) {
			// registered twice, the one CrashHandler hands on to itself
			Object next = field(CrashHandler.class, "defaultHandler").get(h);
			// A CrashHandler whose defaultHandler is itself ends the walk with null, leaving no
			// default handler.
			h = next == h ? null : (Thread.UncaughtExceptionHandler) next;
		}
		Thread.setDefaultUncaughtExceptionHandler(h);
	}

	/** BaseApplication.onCreate (after reset), then waits until the loads it starts have finished. */
	public static BaseApplication start() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.onCreate();
		// Taken after onCreate; await polls each host's module and the album art loader until none
		// is running.
		ComponentHost[] hosts = { MusicCacheManager.getInstance(app), VideoScanManager.getInstance(app),
				PlaylistManager.getInstance(app), PlayingListManager.getInstance(app),
				PrivateVideoManager.getInstance(app), CacheManager.getInstance(app) };
		await(() -> {
			for (ComponentHost h : hosts)
				if (h.getModule().isRunning())
					return false;
			return !AlbumArtLoader.getInstance(app).isRunning();
		});
		return app;
	}

	public static void await(BooleanSupplier done) throws Exception {
		// At most 500 polls with 20 ms sleeps, about 10 s plus idle time; idling between polls
		// lets main-thread callbacks from background work run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle and check, so a condition met only on the final idle still passes; otherwise
		// the test fails with "timed out".
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** A media file of the given size (over the 10 KB the scanners ask for by default) with a readable first byte pattern. */
	public static File media(File dir, String name, int size) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		byte[] data = new byte[size];
		// The cast wraps every 256 bytes: 0 to 255, then 0 again.
		for (int i = 0; i < size; i++)
			data[i] = (byte) i;
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	public static File media(File dir, String name) throws Exception {
		// 12000 bytes, above the 10240 bytes of 10 KB.
		return media(dir, name, 12000);
	}

	/** The media provider's audio or video row for a file: _ID, _data and, for audio, ALBUM_ID. */
	public static void row(List<Map<String, Object>> table, long id, File f, long albumId) {
		Map<String, Object> r = new HashMap<>();
		r.put("_id", id);
		r.put("_data", f.getAbsolutePath());
		// Stored for video rows too; a query returns only the columns it asks for.
		r.put("album_id", albumId);
		r.put("artist", "Artist " + id);
		table.add(r);
	}

	static Field field(Class<?> c, String name) throws Exception {
		// getDeclaredField sees only fields declared on that exact class, not inherited ones.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Class<?> c, String name) throws Exception {
		return field(c, name).get(null);
	}

	static void set(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}

	/** Stands in for the system media provider: audio and video tables, album art files. */
	public static class FakeMedia extends ContentProvider {
		public static final List<Map<String, Object>> audio = new ArrayList<>();
		public static final List<Map<String, Object>> video = new ArrayList<>();
		/** Uri path (e.g. /external/audio/albumart/3) to the file served for it. */
		public static final Map<String, File> files = new HashMap<>();

		public static void install() {
			Robolectric.setupContentProvider(FakeMedia.class, "media");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
			String path = uri.getPath();
			// Any path containing /audio/ reads the audio table; every other path reads video.
			List<Map<String, Object>> table = path.contains("/audio/") ? audio : video;
			// With no projection, rows come back with _id and _data only.
			String[] cols = projection != null ? projection : new String[] { "_id", "_data" };
			MatrixCursor c = new MatrixCursor(cols);
			for (Map<String, Object> r : table) {
				// A path ending in /media lists every row; one ending in /<id>, such as
				// /external/audio/media/3, gives the row with id 3; any other path matches no row.
				if (!path.endsWith("/media") && !path.endsWith("/" + r.get("_id")))
					continue;
				Object[] values = new Object[cols.length];
				for (int i = 0; i < cols.length; i++)
					values[i] = r.get(cols[i].toLowerCase());
				c.addRow(values);
			}
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Looked up by the exact URI path; a path with no entry throws FileNotFoundException.
			File f = files.get(uri.getPath());
			if (f == null)
				throw new FileNotFoundException(uri.toString());
			// Always opened read-only, whatever mode was asked for.
			return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			// Returning true tells the framework the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
