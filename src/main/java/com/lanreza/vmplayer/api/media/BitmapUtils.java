/*
 * Converts between byte arrays and Bitmaps, and builds a small blurred copy of an image for use as
 * a background.
 */
package com.lanreza.vmplayer.api.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	public static Bitmap decodeBitmap(byte[] data) {
		// Null data gives null, and BitmapFactory also returns null for bytes it cannot decode.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static byte[] bitmapToPng(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * A copy shrunk to an eighth of the size and box-blurred with the given radius; shown
	 * stretched, it gives a soft background. Null on error.
	 */
	public static Bitmap createBlurredThumbnail(Bitmap source, int radius) {
		try {
			// Example: 800x600 becomes 100x75, and a side shorter than 8 pixels still gets 1.
			int w = Math.max(1, source.getWidth() / 8);
			int h = Math.max(1, source.getHeight() / 8);
			Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
			int[] in = new int[w * h];
			int[] out = new int[w * h];
			small.getPixels(in, 0, w, 0, 0, w, h);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int a = 0, r = 0, g = 0, b = 0, n = 0;
					// Radius 2 averages a 5x5 window of 25 samples. A negative radius leaves n at
					// 0, so the division throws and the method returns null.
					for (int dy = -radius; dy <= radius; dy++) {
						for (int dx = -radius; dx <= radius; dx++) {
							// Coordinates are clamped, so edge pixels repeat instead of reading
							// outside the array.
							int px = Math.min(w - 1, Math.max(0, x + dx));
							int py = Math.min(h - 1, Math.max(0, y + dy));
							int c = in[py * w + px];
							// The unsigned shift keeps alpha in 0..255.
							a += c >>> 24;
							r += (c >> 16) & 0xff;
							g += (c >> 8) & 0xff;
							b += c & 0xff;
							n++;
						}
					}
					out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
				}
			}
			Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			blurred.setPixels(out, 0, w, 0, 0, w, h);
			return blurred;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
