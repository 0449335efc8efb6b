package com.lanreza.vmplayer.api.media;

import java.security.MessageDigest;

public class CryptoUtils {

	/**
	 * One-way: the hex SHA-256 of salt and text, so the same pair always gives the same value.
	 */
	public static String encrypt(String salt, String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + text).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
