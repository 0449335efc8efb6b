/*
 * Writes PlayHistoryStore.current to the history file on a background thread, reading that shared
 * static when the task runs, so it saves whichever list is current at that moment.
 */
package com.lanreza.vmplayer.history;

import android.os.AsyncTask;

import com.lanreza.vmplayer.util.AppConfig;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

final class HistorySaveTask extends AsyncTask {
	@Override
	protected Object doInBackground(Object[] arg0) {  
		return save((String[])arg0);
	}
	protected Boolean save(String... params) {
		try {

			// With no list or an empty one the file is deleted instead of written, and that counts
			// as success.
			if (PlayHistoryStore.current == null || PlayHistoryStore.current.getEntries()==null
					|| PlayHistoryStore.current.getEntries().isEmpty()) {
				AppConfig.deleteFile(PlayHistoryStore.path);
				return true;
			}
			
			// Sorted newest first before writing, which also reorders the shared in-memory list.
			Collections.sort(PlayHistoryStore.current.getEntries(), new PlayHistoryStore.HistoryComparator(true));
			FileOutputStream f_out = AppConfig.openOutput(PlayHistoryStore.path);
			try {
				ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
				obj_out.writeObject(PlayHistoryStore.current);
				obj_out.close();
			} finally {
				f_out.close();
			}
			return true;

		} catch (Exception e) {
			// Any exception, such as a failed open or write, yields false.
			return false;
		}
	}
}
