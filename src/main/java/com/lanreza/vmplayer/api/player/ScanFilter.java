/*
 * File filter used for its side effects during a scan. Directories are scanned recursively, and
 * music files become items added to a shared results list.
 */
package com.lanreza.vmplayer.api.player;

import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

class ScanFilter implements FileFilter {

	final MusicScanner scanner;
	final List results;

	ScanFilter(MusicScanner scanner, List results) {
		this.scanner = scanner;
		this.results = results;
	}

	@Override
	public boolean accept(File file) {
		boolean ret = false;
		if (file.isDirectory()) {
			scanner.collectFiles(results, file);
		} else if (scanner.isMusicFile(file)) {
			// Files in a folder that holds a .nomedia file are skipped.
			if (!FileUtils.siblingExists(file, ".nomedia")) {
				Object obj = scanner.createItem(file, PlayingType.PlayingType_Sdcard);
				if (obj != null) {
					results.add(obj);
					ret = true;
				}
			}
		}
		return ret;
	}
}
