/*
 * Tests for album art, video thumbnails and the private video vault, each between two calls to
 * Api.reset(). A small PNG made in setUp serves as the provider's album art, as thumbnail data and
 * as file content. The video helper gives the platform retriever metadata and a frame for a path,
 * so thumbnails can be drawn from it. The vault tests follow a file through import, storage,
 * export and reload of the saved list.
 */
package com.lanreza.vmplayer.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.api.Api.FakeMedia;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicDbCache;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoManager;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoStore;
import com.lanreza.vmplayer.api.media.BitmapUtils;
import com.lanreza.vmplayer.api.media.MediaHelper;
import com.lanreza.vmplayer.api.media.ObjectStore;
import com.lanreza.vmplayer.api.model.BaseMediaItem;
import com.lanreza.vmplayer.api.model.MediaFile;
import com.lanreza.vmplayer.api.model.ResultList;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.player.video.LocalVideoLoader;
import com.lanreza.vmplayer.api.player.video.ThumbnailLoader;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Album art, video thumbnails and the private video vault. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * Folder under the app's files dir that holds the test media and the vault's hidden copies.
	 */
	File dir;
	/**
	 * Bytes of a blank 8x8 ARGB bitmap encoded by BitmapUtils.
	 */
	byte[] png;

	@Before
	public void setUp() throws Exception {
		Api.reset();
		dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media");
		png = BitmapUtils.bitmapToPng(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
	}

	@After
	public void tearDown() throws Exception {
		Api.reset();
	}

	/**
	 * Writes the PNG bytes to a file in dir, creating dir first; a file of the same name is
	 * overwritten.
	 */
	File art(String name) throws Exception {
		File f = new File(dir, name);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(png);
		}
		return f;
	}

	/** A video file whose frames the platform's retriever can read. */
	File video(String name) throws Exception {
		// Metadata gives 320x240 and a duration of 2000 ms, and the frame is added at 1000000
		// microseconds, which is 1 s, halfway through the clip.
		File f = Api.media(dir, name, 20000);
		String p = f.getAbsolutePath();
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(p, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		return f;
	}

	@Test
	public void albumArtAndThumbnailsComeFromTheProviderAndFromData() throws Exception {
		FakeMedia.install();
		File song = Api.media(dir, "a.mp3");
		// Song id 7 matches the per-song art path given below, and the last argument 3 matches the
		// album id in the albumart URI registered next.
		Api.row(FakeMedia.audio, 7, song, 3);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
				Uri.parse("content://media/external/audio/albumart/3"), () -> new ByteArrayInputStream(png));
		FakeMedia.files.put("/external/audio/media/7/albumart", art("song.png"));
		boolean[] told = { false };
		// The flag is checked right after loadBitmap returns, so the listener must have run by
		// then.
		AlbumArtLoader.getInstance(RuntimeEnvironment.getApplication()).addListener(() -> told[0] = true);
		BaseApplication app = Api.start();
		BaseMediaItem item = (BaseMediaItem) ((MusicDbCache) MusicCacheManager.getInstance(app).getService()).getItems().get(0);
		assertNotNull(AlbumArtLoader.getInstance(app).loadBitmap(item));
		assertTrue(told[0]);

		assertNotNull(MediaHelper.loadAlbumArt(app, 7, -1, false, true)); // the song's own art
		// Song 8 has no row and no art of its own, so with the same arguments it gets null; only
		// the last three arguments differ in the call that returns art.
		assertNull(MediaHelper.loadAlbumArt(app, 8, -1, false, true));
		assertNotNull(MediaHelper.loadAlbumArt(app, 8, 4, true, false)); // default art

		ImageView view = new ImageView(app), fromFile = new ImageView(app);
		ThumbnailLoader.getInstance(app).loadThumbnailByIdWithData(5, png, view);
		ThumbnailLoader.getInstance(app).loadThumbnailByPath(video("v.mp4").getAbsolutePath(), fromFile);
		// Both thumbnails, one from given bytes and one from a file's frame, arrive
		// asynchronously, so the test polls until both views have a drawable.
		Api.await(() -> view.getDrawable() != null && fromFile.getDrawable() != null);
	}

	@Test
	public void vaultImportScramblesTheFileAndExportRestoresIt() throws Exception {
		File clip = video("clip.mp4");
		byte[] original = Files.readAllBytes(clip.toPath());
		BaseApplication app = Api.start();
		PrivateVideoStore vault = (PrivateVideoStore) PrivateVideoManager.getInstance(app).getService();
		VideoInfo info = LocalVideoLoader.getInstance(app).createItemFromFile(clip, PlayingType.PlayingType_Sdcard);
		// Import with a null password is refused.
		assertFalse(vault.importVideo(info, null));
		assertTrue(vault.importVideo(info, "123456"));

		// The hidden copy is named after the file without its extension, in the same folder, and
		// the original is gone.
		File hidden = new File(dir, "clip");
		assertFalse(clip.exists());
		byte[] stored = Files.readAllBytes(hidden.toPath());
		// Only the first 128 bytes differ; the rest is byte for byte the same, so the length is
		// kept as well.
		assertFalse(Arrays.equals(Arrays.copyOf(original, 128), Arrays.copyOf(stored, 128)));
		assertArrayEquals(Arrays.copyOfRange(original, 128, original.length), Arrays.copyOfRange(stored, 128, stored.length));
		// The saved vault list holds the one imported entry.
		assertEquals(1, ((ResultList) ObjectStore.loadObject(app, "PrivateVideoList.db")).getItems().size());

		MediaFile entry = (MediaFile) vault.getItems().get(0);
		assertNotNull(BitmapUtils.decodeBitmap(entry.getFooter())); // its thumbnail is kept
		// Export with the same password puts the exact original bytes back at the old path,
		// removes the hidden copy and empties the saved list.
		assertTrue(vault.exportVideo(entry, "123456"));
		assertArrayEquals(original, Files.readAllBytes(clip.toPath()));
		assertFalse(hidden.exists());
		assertEquals(0, ((ResultList) ObjectStore.loadObject(app, "PrivateVideoList.db")).getItems().size());

		// After a second import the hidden copy is deleted outside the vault, and
		// removeMissingFiles must drop its entry.
		assertTrue(vault.importVideo(info, "123456"));
		assertTrue(hidden.delete());
		vault.removeMissingFiles();
		assertEquals(0, vault.getItems().size());
	}
	@Test
	public void aCutShortVaultListIsNotSavedOver() throws Exception {
		File clip = video("clip.mp4");
		BaseApplication app = Api.start();
		PrivateVideoStore vault = (PrivateVideoStore) PrivateVideoManager.getInstance(app).getService();
		assertTrue(vault.importVideo(LocalVideoLoader.getInstance(app).createItemFromFile(clip, PlayingType.PlayingType_Sdcard), "123456"));
		// Reset before truncating, so the running app cannot rewrite the file while it is cut to
		// half its length.
		Api.reset();
		File db = app.getFileStreamPath("PrivateVideoList.db");
		byte[] whole = Files.readAllBytes(db.toPath());
		byte[] cut = Arrays.copyOf(whole, whole.length / 2); // as left by a kill during a save
		Files.write(db.toPath(), cut);
		Api.start();
		// After a new start the file still holds exactly the cut bytes, so a list that fails to
		// load is not replaced by a new save.
		assertArrayEquals(cut, Files.readAllBytes(db.toPath()));
	}

	@Test
	public void aReusedThumbnailViewKeepsTheImageOfItsNewVideo() throws Exception {
		BaseApplication app = Api.start();
		ThumbnailLoader loader = ThumbnailLoader.getInstance(app);
		ImageView other = new ImageView(app), row = new ImageView(app);
		loader.loadThumbnailByIdWithData(5, png, other);
		// Loading video 5 once puts its image in the loader's cache before the row is used.
		Api.await(() -> other.getDrawable() != null); // video 5's image is cached
		loader.loadThumbnailByPath(video("v.mp4").getAbsolutePath(), row); // the row shows v ...
		loader.loadThumbnailByIdWithData(5, png, row); // ... and is reused for video 5 before v's image is ready
		// The image the row shows right after the second call, taken from the cache for video 5.
		Bitmap shown = ((BitmapDrawable) row.getDrawable()).getBitmap();
		Thread.sleep(1000);
		Api.await(() -> true);
		// The sleep and the always-true await let v's load finish, and the row must still show the
		// same bitmap, so that late result is not applied.
		assertSame(shown, ((BitmapDrawable) row.getDrawable()).getBitmap());
	}
}
