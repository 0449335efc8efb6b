/*
 * Ordered list of DataItem records, persisted to VMDataList.db through AppConfig using Java
 * serialization. merge replaces entries by user type, re-sorts them by lasttime in ascending order
 * and saves, so the last element carries the newest time, which getLatestTime returns.
 * loadFromJson fills a fresh list from a server response, and load appends the stored list to this
 * one.
 */
package com.lanreza.vmplayer.data;

import android.util.Log;

import com.lanreza.vmplayer.util.AppConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class DataList extends ArrayList {
	final static Comparator timeComparator = new TimeComparator();

	DataList() {
	}

	/**
	 * Incoming items win: an existing item of the same type is dropped and the new one is
	 * appended. For example, stored {A@5, B@7} merged with {A@9} gives {B@7, A@9} after sorting.
	 */
	void merge(DataList list) {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			DataItem ni = (DataItem) iterator.next();
			DataItem di = findByType(ni.getUserType());
			if (di != null)
				remove(di);
			add(ni);
		}
		Collections.sort(this, timeComparator);
		
		Log.w("VMData", "--updateList---");
		for (Iterator iterator = iterator(); iterator.hasNext();) {
			DataItem item = (DataItem) iterator.next();
			Log.w("VMData", item.toString());
		}
		
		save();
	}
	/**
	 * Returns "0" for an empty list; otherwise it relies on the ordering that merge leaves behind.
	 */
	String getLatestTime() {
		if(this.size()==0) return "0";
		
		DataItem item=(DataItem)this.get(this.size()-1);
		return item.getLastTime();
	}
	DataItem findByType(String userType) {
		for (Iterator iterator = iterator(); iterator.hasNext();) {
			DataItem di = (DataItem) iterator.next();
			if (di.getUserType().equals(userType)) {
				return di;
			}
		}
		return null;
	}

	/**
	 * Returns false when status is not "1", when data is absent (the null array throws and is
	 * caught) or when any element fails to parse; items added before a failure stay in the list.
	 */
	public boolean loadFromJson(String responseText) {
		try {
			JSONObject json = new JSONObject(responseText);
			String status = json.optString("status");
			if (status.equals("1")) {
				JSONArray array = json.optJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					DataItem item = new DataItem();
					item.addFromJson(array.getJSONObject(i));
					add(item);
				}
			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}
	void save() {
		// An empty list deletes the file instead of writing it, so a later load finds nothing.
		if(this.size()==0)
			AppConfig.deleteFile("VMDataList.db");
		else
		try {
			FileOutputStream fout = AppConfig.openOutput("VMDataList.db");
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fout);
				oos.writeObject(this);
				oos.close();
			} finally {
				fout.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any failure, including a missing file, is printed and leaves the list unchanged, because
	 * addAll runs only after the whole object has been read.
	 */
	void load()
	{
		try {
			FileInputStream fin = AppConfig.openInput("VMDataList.db");
			try {
				ObjectInputStream ois = new ObjectInputStream(fin);
				DataList dl=(DataList)ois.readObject();
				this.addAll(dl);
				ois.close();
			} finally {
				fin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
};
