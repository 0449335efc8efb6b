/*
 * Finishes a storage scan in two steps. In the background it merges the scan's new items into a
 * copy of the home list, sorts it and adds them to the cache. On the UI thread it copies the
 * result back into HomeView.mediaItems, hides the scan indicators, stores the scan time and
 * reloads the media and folder pages.
 */
package com.lanreza.vmplayer;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.lanreza.vmplayer.localmedia.VideoFileStore;
import com.lanreza.vmplayer.localmedia.VideoItem2;
import com.lanreza.vmplayer.util.AppConfig;

import java.util.Collections;
import java.util.List;

class SaveScanTask extends AsyncTask<Void, Integer, Void> {
	final ScanCallback scanner;
	final List items;

	SaveScanTask(ScanCallback c, List lst) {
		scanner = c;
		items = lst;
	}

	protected Void doInBackground(Void... arg0) {
		// Works on the copy made by ScanCallback, so the shared list is not changed off the UI
		// thread.
		items.addAll(scanner.newItems);
		try {
			// A sort failure is printed, and the merged list stays unsorted.
			Collections.sort(items);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		VideoFileStore.addToCache(scanner.newItems);
		
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// The shared list is cleared and refilled in place, so every holder of that same list
		// object sees the new contents.
		scanner.home.mediaItems.clear();
		for (VideoItem2 ivi : (List<VideoItem2>) items) {
			scanner.home.mediaItems.add(ivi);
		}

		Toast.makeText(scanner.home.activity, "Scanning complete", Toast.LENGTH_SHORT).show();

		scanner.home.refreshButton.setVisibility(View.VISIBLE);
		scanner.home.scanProgress.setVisibility(View.GONE);
		scanner.home.scanningLayout.setVisibility(View.GONE);

		// LoadHomeTask reads this time for its six-hour rescan check.
		AppConfig.setLong("scanning_time", System.currentTimeMillis());
		
		scanner.home.refreshVideos(false);
	}
}
