package com.lanreza.vmplayer.ui.module.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.api.Api;
import com.lanreza.vmplayer.api.Api.FakeMedia;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test support for front end 2: a fresh process with the fake media provider, the main screen, its fragments and views. */
public abstract class Screens {
	protected BaseApplication app;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected File dir;

	@Before
	public void startProcess() throws Exception {
		// the covers spin for ever: frames run only when a test moves the clock
		ShadowChoreographer.setPaused(true);
		Api.reset();
		FakeMedia.install();
		app = Api.start();
		dir = new File(app.getFilesDir(), "media");
	}

	@After
	public void endProcess() throws Exception {
		Api.reset();
	}

	protected MainActivity open(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Fragment fragment(String tag) {
		idle();
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	protected View view(String tag, int id) {
		return fragment(tag).getView().findViewById(id);
	}

	protected void click(String tag, int id) {
		view(tag, id).performClick();
		idle();
	}

	/** A song or video file the media player can play (5 s); with id > 0 also a row of the media provider. */
	protected File media(String name, long id) throws Exception {
		File f = Api.media(dir, name);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		if (id > 0)
			Api.row(name.endsWith(".mp3") ? FakeMedia.audio : FakeMedia.video, id, f, 0);
		return f;
	}
}
