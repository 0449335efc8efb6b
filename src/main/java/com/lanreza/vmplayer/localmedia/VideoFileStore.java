/*
 * Static helpers for local media. One checks a file's extension against a fixed list. The others
 * keep a list of known local videos in a static field, saved with Java serialization to
 * "localvideo.db" through AppConfig. addToCache loads that list lazily from memory or disk,
 * appends items whose path is new, and saves it back. saveCache deletes the file when the list is
 * null or empty.
 */
package com.lanreza.vmplayer.localmedia;

import com.lanreza.vmplayer.util.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地视频管理
 * 
 * 共有的静态方法,给其它类去调用的
 *
 */

public class VideoFileStore {
	/**
	 * Contains audio extensions as well as video ones. Matching ignores case because getExtension
	 * lowercases.
	 */
	private static final String[] extensions = new String[] { "avi", "wmv",
			"mpg", "rm", "mkv", "mov", "flv", "vob", "mp4", "3gp", "m4a",
			"3g2", "asf", "m4v", "tp", "mtp", "m2t", "mp3", "aac" };
	private static final HashSet extensionSet = new HashSet(Arrays.asList(extensions));

	/**
	 * The in-memory copy. Once it is set, loadCache returns it without reading the file again.
	 */
	private static VideoRecordList cache = null;

	public static boolean isVideoFile(File f) // 看文件是以 这些扩展名结尾的
	{
		try {
			String ext = getExtension(f);
			if (ext != null) {
				return extensionSet.contains(ext);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	private static String getExtension(File f) {
		// The dot must not be the first or last character. "Clip.MP4" gives "mp4", ".mp4" and
		// "clip." give null, and "a.tar.gz" gives "gz".
		String oe = null;
		try {
			if (f != null) {
				String filename = f.getName();
				int i = filename.lastIndexOf('.');
				if ((i > 0) && (i < (filename.length() - 1))) {
					oe = filename.substring(i + 1).toLowerCase();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return oe;
	}

	public static void addToCache(List list) {
		if (list == null || list.size() == 0)
			return;
		// The list comes from memory or disk if possible, and otherwise starts empty, so the merge
		// always has a list to append to.
		if (cache == null) {
			cache = loadCache();
		}
		if (cache == null) {
			cache = new VideoRecordList();
		}
		// Duplicates are judged by path. The set holds only paths already cached, so two new items
		// with the same path in list are both appended.
		Set paths = new HashSet();
		for (VideoItem2 item : (List<VideoItem2>) cache.getItems()) {
			paths.add(item.getPath());
		}
		for (VideoItem2 item : (List<VideoItem2>) list) {
			if (!paths.contains(item.getPath())) {
				cache.getItems().add(item);
			}
		}
		saveCache(cache);
	}

	public static void saveCache(VideoRecordList cache) {
		try {
			// The static copy is replaced even when the argument is null. An exception while
			// writing leaves the in-memory update in place.
			VideoFileStore.cache = cache; // 同时也更新了"cache"的内容
			if (VideoFileStore.cache == null
					|| VideoFileStore.cache.getItems() == null
					|| VideoFileStore.cache.getItems().isEmpty()) {
				AppConfig.deleteFile("localvideo.db");
			} else {
				FileOutputStream fos =AppConfig.openOutput("localvideo.db");
				try {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(VideoFileStore.cache);
					// Closing the object stream closes fos too. The finally block closes fos again
					// if writing threw before that.
					oos.close();
				} finally {
					fos.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static VideoRecordList loadCache() {
		VideoRecordList videoCache = null;
		// A missing or unreadable file is swallowed silently and null is returned. The static
		// cache stays null in that case.
		try {
			if (cache != null) {
				videoCache = cache;
			} else {
				FileInputStream fis = AppConfig.openInput("localvideo.db");
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					cache = (VideoRecordList) ois.readObject();
					ois.close();
				} finally {
					fis.close();
				}
				videoCache = cache;
			}
		} catch (Exception ex) {
		}
		return videoCache;
	}
}
