/*
 * Tests small helpers without a server: AES round trips and cache file names, URL host and domain
 * rules, Content-Range parsing, and the shared ImageCache.
 */
package com.lanreza.vmplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	@Test
	public void aesRoundTrip() {
		// Inputs of 1 byte, exactly 16 bytes (one AES block) and multi-byte JSON cover padding
		// below and at a block boundary and non-ASCII text.
		for (String text : new String[] { "a", "exactly 16 bytes", "{\"status\":1,\"data\":[\"é\",\"x y\"]}" }) {
			String secret = AesUtil.encrypt(text);
			assertNotEquals(text, secret);
			assertEquals(text, AesUtil.decrypt(secret));
		}
		// cacheFileName is deterministic: the same name always maps to the same file name, which
		// starts with bin.
		assertEquals(AesUtil.cacheFileName("script_base"), AesUtil.cacheFileName("script_base"));
		assertTrue(AesUtil.cacheFileName("script_base").startsWith("bin."));
		// Input that does not decrypt gives null, not an exception.
		assertNull(AesUtil.decrypt("not base64 of a block!"));
	}

	@Test
	public void urlUtils() {
		assertEquals("m.video.example.com", UrlUtils.getHost("http://m.video.example.com:8080/a?b=1"));
		assertNull(UrlUtils.getHost("about:blank"));
		assertNull(UrlUtils.getHost("no url"));
		// Only the last two labels remain; a single-label host such as localhost is kept.
		assertEquals("example.com", UrlUtils.stripSubdomains("a.b.example.com"));
		assertEquals("localhost", UrlUtils.stripSubdomains("localhost"));
		// Matching ignores case and needs a label boundary, so badexample.com fails; m.example.com
		// matches example.com, but x.m.example.com does not match m.example.com.
		assertTrue(UrlUtils.domainMatches("example.com", "m.example.com"));
		assertFalse(UrlUtils.domainMatches("m.example.com", "x.m.example.com"));
		assertTrue(UrlUtils.domainMatches("M.example.com", "m.example.com"));
		assertFalse(UrlUtils.domainMatches("example.com", "badexample.com"));
		assertTrue(UrlUtils.domainMatches("example.com", "WWW.Example.COM"));
		assertTrue(UrlUtils.domainMatches("example.com", "example.com"));
		// Spaces are percent-encoded; a URL with nothing to encode comes back unchanged.
		assertEquals("http://h.com/a%20b.mp4?q=1", UrlUtils.normalizeUrl("http://h.com/a b.mp4?q=1"));
		assertEquals("http://h.com/a.mp4", UrlUtils.normalizeUrl("http://h.com/a.mp4"));
	}

	@Test
	public void contentRange() {
		ContentRange range = new ContentRange();
		assertTrue(range.parseContentRange("bytes 0-1/52428800"));
		assertEquals(0, range.rangeStart);
		// rangeEnd takes the total after the slash, 52428800, not the end position 1.
		assertEquals(52428800L, range.rangeEnd);
		range = new ContentRange();
		assertTrue(range.parseContentRange("bytes 100-199/x"));
		assertEquals(100, range.rangeStart);
		// A non-numeric total leaves rangeEnd at 0 while the parse still succeeds.
		assertEquals(0, range.rangeEnd);
		// The unsatisfied form with * has no start and is refused.
		assertFalse(new ContentRange().parseContentRange("bytes */1000"));
	}

	@Test
	public void imageCacheIsSharedAndKeepsBitmaps() {
		ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		cache.put("/sdcard/a.mp4", bitmap);
		cache.put("/sdcard/b.mp4", null);
		// A new ImageCache on the same context returns the bitmap put through the first, so the
		// store is shared; a null put reads back as null.
		assertSame(bitmap, new ImageCache(RuntimeEnvironment.getApplication()).get("/sdcard/a.mp4"));
		assertNull(cache.get("/sdcard/b.mp4"));
		cache.clear();
		// clear leaves stored bitmaps in place.
		assertSame(bitmap, cache.get("/sdcard/a.mp4"));
	}
}
