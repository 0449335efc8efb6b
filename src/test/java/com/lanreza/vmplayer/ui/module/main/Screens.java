package com.lanreza.vmplayer.ui.module.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.api.Api;
import com.lanreza.vmplayer.api.Api.FakeMedia;
import com.lanreza.vmplayer.api.base.ComponentHost;
import com.lanreza.vmplayer.api.cache.manager.CacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanManager;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Test support for front end 2: a fresh process with a fake media provider, the main screen, its fragments and views. */
public abstract class Screens {
	protected BaseApplication app;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	private static MainActivity shown;
	protected File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media");

	@Before
	public void newProcess() throws Exception {
		// the covers spin for ever: frames run only when a test moves the clock
		ShadowChoreographer.setPaused(true);
		Api.reset();
		FakeMedia.install();
		app = Api.start();
	}

	@After
	public void endProcess() throws Exception {
		shown = null;
		Api.reset();
	}

	/** Starts MainActivity with the intent. */
	protected MainActivity open(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = shown = controller.get();
		run(300);
		return activity;
	}

	/** Runs what is due and a frame (the views' traversal holds back what is posted until it has run). */
	protected static void idle() {
		run(20);
	}

	/**
	 * Lets the clock run (a player prepares, a progress tick comes), then plays the views' finite
	 * animations to their end, as the screen's draws would (a fragment on its way out leaves then).
	 */
	protected static void run(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		if (shown == null)
			return;
		List<View> views = new ArrayList<>();
		collect(shown.getWindow().getDecorView(), views);
		long now = AnimationUtils.currentAnimationTimeMillis();
		for (View v : views) {
			Animation a = v.getAnimation();
			if (a != null && a.getRepeatCount() != Animation.INFINITE) {
				a.getTransformation(now, new Transformation());
				a.getTransformation(now + a.computeDurationHint() + 1, new Transformation());
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The views with their disappearing ones (removed, kept by the parent until their animation ends). */
	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
			List<View> leaving = ReflectionHelpers.getField(v, "mDisappearingChildren");
			if (leaving != null)
				out.addAll(leaving);
		}
	}

	/** Waits (at most 10 s) until done, running the main looper meanwhile, then lets what it posted run. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			run(20);
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
		run(50);
	}

	/** The main pager's pages, tagged by their pager. */
	protected static final String MINE = "android:switcher:" + R.id.vp_module + ":0", ONLINE = "android:switcher:" + R.id.vp_module + ":1";

	/** The fragment shown under the tag (one on its way out, still animating, is not). */
	protected Fragment fragment(String tag) {
		idle();
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isAdded() ? f : null;
	}

	protected View view(String tag, int id) {
		return fragment(tag).getView().findViewById(id);
	}

	protected String text(String tag, int id) {
		return ((TextView) view(tag, id)).getText().toString();
	}

	protected void click(String tag, int id) {
		view(tag, id).performClick();
		run(300);
	}

	/** Row position of a list or grid as the adapter builds it. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static void tap(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
		run(300);
	}

	/** Mine's tiles: 0 video, 1 music, 2 history. */
	protected void tile(int position) {
		tap((AdapterView<?>) view(MINE, R.id.gv_module), position);
	}

	/** Loads the song, video and history lists (and the songs' art) again, as a rescan does, after a test has made its media. */
	protected void rescan() throws Exception {
		ComponentHost[] hosts = { MusicCacheManager.getInstance(app), VideoScanManager.getInstance(app), CacheManager.getInstance(app) };
		for (ComponentHost h : hosts)
			h.getModule().initialize();
		await(() -> !hosts[0].getModule().isRunning() && !hosts[1].getModule().isRunning() && !hosts[2].getModule().isRunning()
				&& !AlbumArtLoader.getInstance(app).isRunning());
	}

	/** A song or video file the media player plays for 5 s; with id > 0 also a row of the media provider. */
	protected File media(String name, long id) throws Exception {
		File f = Api.media(dir, name);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		if (id > 0)
			Api.row(name.endsWith(".mp3") ? FakeMedia.audio : FakeMedia.video, id, f, 0);
		return f;
	}

	protected MusicPlayer player() {
		return MusicPlayer.getInstance(app);
	}

	protected String playing() {
		return new File(((PrivateVideoRecord) player().getCurrent()).getPath()).getName();
	}
}
