/*
 * Keeps the play history in the static current list, loaded lazily from a serialized file and
 * saved after each change. add replaces an entry with the same url, evicts the oldest once 100 are
 * held and stamps the time; updateLastPosition records the playback offset; load prunes audio
 * files and missing sdcard files. Saving sorts newest first and deletes the file when the list is
 * empty; saveAsync hands the work to HistorySaveTask while saveNow does it on the calling thread.
 */
package com.lanreza.vmplayer.history;

import com.lanreza.vmplayer.api.media.MediaHelper;
import com.lanreza.vmplayer.player.PlayerDispatcher;
import com.lanreza.vmplayer.util.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PlayHistoryStore {

	/**
	 * Relative name passed to AppConfig for reading, writing and deleting.
	 */
	final static String path = "playhistory.db";
	/**
	 * Shared cache of the loaded list; HistorySaveTask saves it when it runs, and loadFromDisk
	 * returns it instead of reading the file while it has entries.
	 */
	static HistoryList current = null;
 
	public static void add(HistoryEntry h) {
		// Entries without a url are ignored, since url is the key for replacing and updating.
		if (h == null || h.getUrl() == null || h.getUrl().equals("")) {
			return;
		}
		
		// An empty cache triggers a reload, so an empty list in memory does not hide what is on
		// disk.
		if (current==null || current.getEntries()==null || current.getEntries().isEmpty()) {
			current=load();
		}

		if (current == null || current.getEntries()==null) {
			current = new HistoryList();
		}

		// Only the first entry with a matching url is removed, so re-adding an item moves it to
		// the newest slot instead of duplicating it.
		for (int i = 0; i < current.getEntries().size(); i++) {
			HistoryEntry c = (HistoryEntry) current.getEntries().get(i);
			if (c.getUrl().equals(h.getUrl())) {
				current.getEntries().remove(i);
				break;
			}
		}

		// At 100 or more entries the oldest is dropped before adding, so a list of 100 stays at
		// 100.
		if (current.getEntries().size() > 99) {
			current.getEntries().remove(Collections.min(current.getEntries(), new HistoryComparator(false)));
		}
		// The add time decides the entry's day group and sort order.
		h.setTime(System.currentTimeMillis());
		current.getEntries().add(h);
		saveAsync(current);
	}

	public static void updateLastPosition(String url, int position) {
		// Does nothing when no list is cached; it does not read from disk.
		if (current != null && current.getEntries()!=null && !current.getEntries().isEmpty() && url!=null && !url.equals("")) {
			// url is matched against the url of every entry.
			for (HistoryEntry c : current.getEntries()) {
				if (c.getUrl()!=null && c.getUrl().equals(url)) {
					// Refreshing the time also moves the entry to today's group and to the front
					// of the newest-first order.
					c.setPosition(position);
					c.setTime(System.currentTimeMillis());
					saveAsync(current);
					break;
				}
			}
		}
	}

	public static void clear() {
		if (current != null && current.getEntries()!=null) {
			current.getEntries().clear();
			// Saved on the calling thread so the emptied list is applied (the file deleted) before
			// returning.
			saveNow(current);
		}
	}

	public static void saveAsync(HistoryList cd) {
		// Replaces the shared cache before the task runs, since the task saves current rather than
		// cd.
		current = cd;
		HistorySaveTask task = new HistorySaveTask();
		task.execute(new String[0]);
	}

	public static void saveNow(HistoryList cd) {
		current =cd;
		// Errors are swallowed and the caller gets no signal.
		try {
			
			if (current == null || current.getEntries()==null || current.getEntries().isEmpty()) {
				AppConfig.deleteFile(path);
				return;
			} 
			Collections.sort(current.getEntries(), new HistoryComparator(true));
			FileOutputStream f_out = AppConfig.openOutput(path);
			try {
				ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
				obj_out.writeObject(current);
				obj_out.close();
			} finally {
				f_out.close();
			}
		} catch (Exception e) {
			
		}
	}

	public static HistoryList load() {

		HistoryList cd = loadFromDisk();
		if (cd != null && cd.getEntries()!=null && !cd.getEntries().isEmpty()) {
			List items = cd.getEntries();
			// i steps back after each removal so the shifted element is not skipped.
			for (int i = 0; i < items.size(); i++) {
				HistoryEntry c = (HistoryEntry) items.get(i);
				if (MediaHelper.isAudioFile(c.getUrl())) {
					items.remove(i);
					i--;
				} else {
					// only sdcard entries are checked for an existing file
					if (c.getPlayingType().equals(PlayerDispatcher.PlayingType.PlayingType_Sdcard)) {
						File f = new File(c.getUrl());
						if (!f.exists()) {
							items.remove(i);
							i--;
							continue;
						}
					}

				}
			}
			// Writes the pruned list back, which also makes it the shared current.
			saveAsync(cd);

		}

		return cd;
	}

	private static HistoryList loadFromDisk() {
		HistoryList cd = null;
		try {
			// A non-empty cache wins over the file; any read error, such as a missing file, leaves
			// cd null.
			if (current != null && current.getEntries()!=null && !current.getEntries().isEmpty()) {
				cd = current;
			} else {
				FileInputStream f_in = AppConfig.openInput(path);
				try {
					ObjectInputStream obj_in = new ObjectInputStream(f_in); 
					current = (HistoryList) obj_in.readObject();
					obj_in.close();
				} finally {
					f_in.close();
				}
				Collections.sort(current.getEntries(), new HistoryComparator(true));
				cd = current; 
			}
		} catch (Exception eg) { 
		}
		return cd;
	}

	// number of local days since the epoch
	public static long getToday(){
		Date date=new Date(); 
		return getDay(date.getTime()); 
	}

	// The local day of a time in milliseconds; integer division truncates, so days change at
	// local midnight.
	static long getDay(long time){
		// The zone offset is added before dividing: 86,399,999 ms with a +3,600,000 ms offset
		// gives 89,999,999 / 86,400,000 = day 1.
		return (time + TimeZone.getDefault().getOffset(time))/1000/60/60/24;
	}
	  

	/**
	 * newestFirst true puts later times first and is used for sorting; false puts earlier times
	 * first, so Collections.min with it picks the oldest.
	 */
	static class HistoryComparator implements Comparator{
 
		private boolean newestFirst;

		@Override
		public int compare(Object arg0, Object arg1) { 
			return this.compareEntries((HistoryEntry)arg0,(HistoryEntry)arg1);
		}

		public HistoryComparator(boolean newestFirst) {
			super();
			this.newestFirst = newestFirst;
		}

		/**
		 * Equal times compare as 0.
		 */
		public int compareEntries(HistoryEntry i1, HistoryEntry i2) {
			if (i1.getTime() == i2.getTime()) {
				return 0;
			}
			// Example with newestFirst true: times 200 and 100 give -1, so the entry at 200 sorts
			// first.
			int res = 1;
			if (newestFirst) {
				if (i1.getTime() > i2.getTime()) {
					res = -1;
				}
			} else {
				if (i1.getTime() < i2.getTime()) {
					res = -1;
				}
			}
			return res;
		}

	}

}
