package com.lanreza.vmplayer.util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One batch of usage events (each a list of strings), saved as the file named by its id in the
 * log folder, one JSON array per line.
 */
class EventRecord extends ArrayList {
	static final int MAX_EVENTS = 20;

	String id;

	void load(File dir, String fileName) {
		id = fileName;
		String text = FormatUtils.readText(new File(dir, fileName));
		if (text == null)
			return;
		for (String line : text.split("\n")) {
			try {
				JSONArray fields = new JSONArray(line);
				ArrayList<String> event = new ArrayList<String>();
				for (int i = 0; i < fields.length(); i++) {
					event.add(fields.getString(i));
				}
				add(event);
			} catch (Exception e) {
				// a line cut short by a crash is left out
			}
		}
	}

	void addEvent(ArrayList<String> event) {
		add(event);
	}

	void save(File dir) {
		StringBuilder sb = new StringBuilder();
		for (Object event : this) {
			sb.append(new JSONArray((ArrayList) event).toString()).append('\n');
		}
		FormatUtils.writeText(new File(dir, id), sb.toString());
	}

	void delete(File dir) {
		new File(dir, id).delete();
	}

	boolean isFull() {
		return size() >= MAX_EVENTS;
	}
}
