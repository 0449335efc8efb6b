package com.lanreza.vmplayer.api.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

/**
 * Path and file helpers. Extensions are given with their leading dot, e.g. ".mp3".
 */
public class FileUtils {

	/** Folder part of the path, without a trailing separator; null when there is none. */
	public static String getParentPath(String path) {
		return path == null ? null : new File(path).getParent();
	}

	/** File name without folder and extension, e.g. "song" for "/sdcard/song.mp3". */
	public static String getBaseName(String path) {
		return path == null ? null : stripExtensionOrSelf(new File(path).getName());
	}

	/** Extension with its dot, e.g. ".mp3"; "" for a name without one. */
	public static String getExtension(String path) {
		if (path == null)
			return null;
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(dot) : "";
	}

	/** The name without its extension, or the name itself when it has none. */
	public static String stripExtensionOrSelf(String name) {
		if (name == null)
			return null;
		int dot = name.lastIndexOf('.');
		int slash = name.lastIndexOf('/');
		return dot > slash + 1 ? name.substring(0, dot) : name;
	}

	public static boolean renameFile(String from, String to) {
		return from != null && to != null && new File(from).renameTo(new File(to));
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	public static boolean isSameFile(String a, String b) {
		return a != null && b != null && new File(a).getAbsolutePath().equals(new File(b).getAbsolutePath());
	}

	/** True when a file with the given name stands in the same folder as file. */
	public static boolean siblingExists(File file, String name) {
		return new File(file.getParentFile(), name).exists();
	}

	/** Moving a file onto its own path succeeds without touching it. */
	public static boolean moveFile(String from, String to) {
		return isSameFile(from, to) ? new File(from).exists() : renameFile(from, to);
	}

	/** The first n bytes of the file, fewer when the file is shorter; null on error. */
	public static byte[] readBytes(String path, int n) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[n];
				int count = 0;
				int read;
				while (count < n && (read = in.read(buffer, count, n - count)) > 0)
					count += read;
				byte[] result = new byte[count];
				System.arraycopy(buffer, 0, result, 0, count);
				return result;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Overwrites the bytes of an existing file at the given offset. */
	public static boolean writeBytes(String path, long offset, byte[] data) {
		if (path == null || data == null || !new File(path).isFile())
			return false;
		try {
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			try {
				file.seek(offset);
				file.write(data);
			} finally {
				file.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
