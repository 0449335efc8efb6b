package com.lanreza.vmplayer.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanreza.vmplayer.api.Api;
import com.lanreza.vmplayer.history.HistoryEntry;
import com.lanreza.vmplayer.history.HistoryList;
import com.lanreza.vmplayer.history.PlayHistoryStore;
import com.lanreza.vmplayer.player.music.MusicPlayManager;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.ContextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test support for the players: a fresh process start, media the system player knows, surfaces, codec files. */
final class PlayerHost {

	/** A new process (Api.start) with none of the players' state from an earlier test. */
	static Application start() throws Exception {
		stop();
		return Api.start();
	}

	static void stop() throws Exception {
		Api.reset();
		set(MusicPlayManager.class, "instance", null);
		set(MediaPlayerController.class, "instance", null);
		ShadowMediaPlayer.resetStaticState();
	}

	/** The screen a play starts from (the app's callers are activities). */
	static Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The system player plays source (a path or URL) for durationMs, ready as soon as it is asked. */
	static void media(String source, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/** The window system creates the view's surface. */
	static void surface(SurfaceView view) {
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(holder);
		idle();
	}

	/** The codec library as a finished download leaves it. */
	static File installCodec(Application app) throws Exception {
		File lib = new File(ContextUtils.getDataDir(app) + "libs/libarm.so");
		lib.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(lib)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		Vitamio.initialize(app);
		return lib;
	}

	static HistoryEntry lastHistory() throws Exception {
		HistoryList list = (HistoryList) field(PlayHistoryStore.class, "current").get(null);
		return list.getEntries().get(list.getEntries().size() - 1);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static void set(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}
}
