package com.lanreza.vmplayer.ui.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.PlayState;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {

	@Test
	public void startShowsMainAndMiniPlayerAndPlaysTheAudioItIsOpenedWith() throws Exception {
		File a = media("a.mp3", 0), b = media("b.mp3", 0);
		open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "audio/mpeg"));
		assertEquals(R.id.fl_container, fragment("MainFragment").getId());
		assertEquals(R.id.fl_footer, fragment("MusicMiniPlayer").getId());
		MusicPlayer player = MusicPlayer.getInstance(app);
		System.out.println("DBG state=" + player.getState() + " clock=" + android.os.SystemClock.uptimeMillis());
		for (int i = 0; i < 10 && player.getState() != PlayState.Play; i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
			System.out.println("DBG1 " + android.os.SystemClock.uptimeMillis() + " " + player.getState());
		}
		System.out.println("DBG2 state=" + player.getState());
		assertEquals(PlayState.Play, player.getState());
		assertEquals(a.getAbsolutePath(), ((PrivateVideoRecord) player.getCurrent()).getPath());
		assertNotNull(fragment("MusicPlayer"));

		controller.pause().newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(b), "audio/mpeg")).resume();
		idle();
		assertEquals(b.getAbsolutePath(), ((PrivateVideoRecord) player.getCurrent()).getPath());
		assertEquals(PlayState.Play, player.getState());
	}
}
