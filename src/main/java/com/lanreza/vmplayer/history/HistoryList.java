/*
 * Serializable holder of the mutable entry list that PlayHistoryStore reads, edits and writes to
 * disk.
 */
package com.lanreza.vmplayer.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryList implements Serializable {
	
	private List<HistoryEntry> entries = new ArrayList<HistoryEntry>();

	public List<HistoryEntry> getEntries() {
		return entries;
	}
}
