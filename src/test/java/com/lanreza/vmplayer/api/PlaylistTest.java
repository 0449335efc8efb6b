/*
 * Tests for named playlists and the playing list, checking both the stores' return codes and what
 * a restart restores. Each test ends a session with Api.reset() and builds a new one with
 * Api.start(), so only data the stores saved survives. The song helper, also used by
 * MusicPlayerTest, gives a file a playable length in ShadowMediaPlayer and builds its item through
 * LocalMusicLoader.
 */
package com.lanreza.vmplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.api.model.PlaylistQueue;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.PlayMode;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListStore;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playlists and the playing list, each saved and restored by the next start. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * Folder under the app's files dir where the test songs are created.
	 */
	File dir;

	@Before
	public void setUp() throws Exception {
		Api.reset();
		dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media");
	}

	@After
	public void tearDown() throws Exception {
		Api.reset();
	}

	static PrivateVideoRecord song(Context ctx, File f) {
		// MediaInfo(5000, 0) makes the file 5000 ms long with no preparation delay when played by
		// a shadowed MediaPlayer.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		return LocalMusicLoader.getInstance(ctx).createItemFromFile(f, PlayingType.PlayingType_Sdcard);
	}

	@Test
	public void playlistsAreCreatedRenamedFilledAndRestored() throws Exception {
		BaseApplication app = Api.start();
		PlaylistStore store = (PlaylistStore) PlaylistManager.getInstance(app).getService();
		// createPlaylist returns 1 for a new name, 3 for a name already used and 2 for an empty
		// name.
		assertEquals(1, store.createPlaylist("Road"));
		assertEquals(3, store.createPlaylist("Road"));
		assertEquals(2, store.createPlaylist(""));
		assertEquals(1, store.createPlaylist("Home"));
		MediaCollection road = store.getItem(0);
		// Renaming to a name already used returns 3, and to a new name returns 1.
		assertEquals(3, store.renamePlaylist(road, "Home"));
		assertEquals(1, store.renamePlaylist(road, "Trip"));

		PrivateVideoRecord a = song(app, Api.media(dir, "a.mp3")), b = song(app, Api.media(dir, "b.mp3"));
		// Adding a again returns 3; adding a and b returns 1 and adds only b, so the size is 2.
		assertEquals(1, store.addSong(road, a));
		assertEquals(3, store.addSong(road, a));
		assertEquals(1, store.addSongs(road, Arrays.asList(a, b)));
		assertEquals(2, road.size());
		assertTrue(store.removeSong(road, a)); // removes the song
		assertFalse(store.removeSong(road, a));
		// The playlist's creation time works as its id.
		assertSame(road, store.findItemById(road.getCreatedAt()));
		ImageView cover = new ImageView(app);
		store.showCover(road, cover);
		assertNotNull(cover.getDrawable());
		// Item 1 is Home, so only Trip, now holding b, is left to be saved.
		assertTrue(store.removeItem(store.getItem(1)));

		Api.reset();
		app = Api.start();
		store = (PlaylistStore) PlaylistManager.getInstance(app).getService();
		// After a restart the one playlist comes back with its name and its song.
		assertEquals(1, store.getItems().size());
		assertEquals("Trip", store.getItem(0).getName());
		assertEquals(b.getPath(), store.getItem(0).getItem(0).getPath());
	}

	@Test
	public void playingListIsSavedOnChangeRestoredAtStartAndDropsDeletedFiles() throws Exception {
		BaseApplication app = Api.start();
		List<Object> songs = new ArrayList<>();
		for (String n : new String[] { "a.mp3", "b.mp3", "c.mp3" })
			songs.add(song(app, Api.media(dir, n)));
		MusicPlayer player = MusicPlayer.getInstance(app);
		// Starting a queue at index 1 changes the playing list, which the next session must
		// restore.
		assertTrue(player.playQueue(new PlaylistQueue(songs, PlayMode.ListSequence, (PrivateVideoRecord) songs.get(1), 1)));

		Api.reset();
		app = Api.start();
		player = MusicPlayer.getInstance(app);
		PlayingListStore store = (PlayingListStore) PlayingListManager.getInstance(app).getService();
		// The next session restores the same paths, the current index of 1 and the play mode.
		assertEquals(LibraryTest.paths(songs), LibraryTest.paths(store.getPlayingList().getItems()));
		assertEquals(1, player.indexOfCurrent());
		assertEquals(PlayMode.ListSequence, player.getPlayMode());

		assertTrue(player.remove(0));
		new File(dir, "c.mp3").delete();
		// After a is removed and c is deleted on disk the count is already 1.
		assertEquals(1, player.getCount());
		Api.reset();
		app = Api.start();
		// After a restart only b is left in the player's list.
		assertEquals(Arrays.asList(new File(dir, "b.mp3").getAbsolutePath()),
				LibraryTest.paths(MusicPlayer.getInstance(app).getItems()));
	}
}
