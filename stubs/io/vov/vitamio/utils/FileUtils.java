// Stand-in for the Vitamio codec library (io.vov.vitamio.utils.FileUtils): only the member the app calls.
package io.vov.vitamio.utils;

public class FileUtils {

	/** The file name of a path or URI: what follows its last "/". */
	public static String getName(String path) {
		return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
	}
}
