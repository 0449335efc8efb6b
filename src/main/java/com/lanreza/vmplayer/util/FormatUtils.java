package com.lanreza.vmplayer.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Number parsing, hashes, text files and display formats.
 */
public class FormatUtils {

	public static int parseInt(String value, int def) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long parseLong(String value, long def) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** SHA-1 of the UTF-8 text, as lower-case hex. */
	public static String sha1(String text) throws Exception {
		return hash("SHA-1", text);
	}

	/** The request signature: MD5 of the UTF-8 text, as lower-case hex. */
	public static String digest(String text) {
		try {
			return hash("MD5", text);
		} catch (Exception e) {
			return null;
		}
	}

	private static String hash(String algorithm, String text) throws Exception {
		byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** A duration in seconds ("95" or "95.4") as "01:35"; text that is no number is shown as is. */
	public static String formatDuration(String seconds) {
		try {
			return ListViewUtil.formatTime((long) (Double.parseDouble(seconds.trim()) * 1000));
		} catch (Exception e) {
			return seconds;
		}
	}

	/** A byte count as "512 B", "1.5 KB", "12.3 MB" or "1.20 GB". */
	public static String formatFileSize(long bytes) {
		if (bytes < 1024)
			return bytes + " B";
		if (bytes < 1024 * 1024)
			return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
		if (bytes < 1024 * 1024 * 1024)
			return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024));
		return String.format(Locale.US, "%.2f GB", bytes / (1024.0 * 1024 * 1024));
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The file's text (UTF-8), or null when it cannot be read. */
	public static String readText(File file) {
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static void writeText(File file, String text) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A media format as a file extension: "MP4" and "video/mp4" give "mp4", "video/x-flv" gives "flv". */
	public static String toExtension(String format) {
		String ext = format.toLowerCase(Locale.US);
		ext = ext.substring(ext.lastIndexOf('/') + 1);
		return ext.startsWith("x-") ? ext.substring(2) : ext;
	}
}
