/*
 * Returns a new array of count bytes drawn from a fresh SecureRandom.
 */
package com.lanreza.vmplayer.api.media;

import java.security.SecureRandom;

public class RandomBytes {

	public static byte[] randomBytes(int count) {
		byte[] bytes = new byte[count];
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}
}
