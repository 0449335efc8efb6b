package com.lanreza.vmplayer.api;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import com.lanreza.vmplayer.api.Api.FakeMedia;
import com.lanreza.vmplayer.api.player.video.ThumbnailLoader;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
	@Test
	public void dbg() throws Exception {
		Api.reset();
		android.content.Context app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getFilesDir(), "media");
		File v = Api.media(dir, "v.mp4");
		String p = v.getAbsolutePath();
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(p, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		try { System.out.println("DBG path " + ThumbnailLoader.getInstance(app).getThumbnailByPath(p)); } catch (Throwable t) { t.printStackTrace(); }
		FakeMedia.install(); java.io.File png = new java.io.File(dir, "t.png"); try (java.io.FileOutputStream o = new java.io.FileOutputStream(png)) { o.write(com.lanreza.vmplayer.api.media.BitmapUtils.bitmapToPng(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))); } FakeMedia.files.put("/external/video/media/5", png);
		try { System.out.println("DBG id " + ThumbnailLoader.getInstance(app).getThumbnailById(5)); } catch (Throwable t) { t.printStackTrace(); }
	}
}
