/*
 * Receives storage scan events and collects videos whose paths are not already in the home list or
 * found earlier in this scan. When the scan ends it hands a copy of the home list plus these new
 * items to SaveScanTask. Event codes are 0 for start, 1 for an item found, 2 for the end and 3 for
 * progress. Start must come first, because it fills the seen-path set that event 1 checks against.
 */
package com.lanreza.vmplayer;

import android.view.View;

import com.lanreza.vmplayer.localmedia.MediaScanner;
import com.lanreza.vmplayer.localmedia.VideoItem2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ScanCallback implements MediaScanner.ScanListener {
	final HomeView home;
	/**
	 * Paths already listed or found, used so each path is added at most once.
	 */
	private Set seenPaths;
	List newItems;

	ScanCallback(HomeView h) {
		home = h;

		seenPaths = new HashSet();
		newItems = new ArrayList();
	}

	@Override
	public void onScanResult(int event, VideoItem2 item) {
		switch (event) {
		case 0: // scan started
			home.refreshButton.setVisibility(View.GONE);
			home.scanProgress.setVisibility(View.VISIBLE);

			for (VideoItem2 ivi : (List<VideoItem2>) home.mediaItems) {
				seenPaths.add(ivi.getPath());
			}

			break;
		case 2: // scan finished
			List tmpList = new ArrayList();
			// A copy is passed, so SaveScanTask can merge and sort in the background without
			// touching the shared list.
			for (VideoItem2 ivis : (List<VideoItem2>) home.mediaItems) {
				tmpList.add(ivis);
			}
			SaveScanTask task = new SaveScanTask(this, tmpList);
			task.execute();

			break;
		case 1: // item found
			// A path is kept only the first time it is seen. A null item is ignored.
			if (item != null && !seenPaths.contains(item.getPath())) {
				newItems.add(item);
				seenPaths.add(item.getPath());
			}

			break;
		case 3: // scanning progress
			home.scanningLayout.setVisibility(View.VISIBLE);
			if (item != null && item.getPath() != null && !item.getPath().equals("")) {
				// Seconds. The text changes only when more than one second has passed since the
				// last change: with the last change at 100, it updates at 102 but not at 101.
				long now = new Date().getTime() / 1000;
				if (now - home.lastScanUpdate > 1) {
					home.lastScanUpdate = now;
					home.scanningText.setText("Scanning " + item.getPath());
				}
			}
			break;
		}
	}
}
