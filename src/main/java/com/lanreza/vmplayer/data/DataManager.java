/*
 * Singleton front for encrypted text data keyed by user type, backed by a persisted DataList index
 * and by files in the gPathData directory. loadData prefers a downloaded file that the index knows
 * about and falls back to a bundled encrypted asset. saveData, called by the updater, encrypts and
 * writes new content, marks the item current, saves the index and notifies listeners.
 */
package com.lanreza.vmplayer.data;

import android.util.Log;

import com.lanreza.vmplayer.util.AesUtil;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DataManager {
	public static interface DataListener {
		void onDataUpdated(DataManager dm, String userType);
	}

	public static DataManager instance = null;
	File dataDir;

	ArrayList listeners = new ArrayList();
	DataList dataList;

	public static DataManager getInstance() {
		if (instance == null)
			instance = new DataManager();
		return instance;
	}

	/**
	 * Reads the index at construction, so AppConfig must already resolve gPathData and open files
	 * before the first getInstance.
	 */
	private DataManager() {
		dataDir = new File(AppConfig.getValue("gPathData"));
		dataList = new DataList();
		dataList.load();
	}

	public String getScript(String key) {
		return loadData("script_" + key, false);
	}

	public void update() {
		new DataUpdater(this).start();
	}

	static String toFileName(String keyName) {
		return AesUtil.cacheFileName(keyName);
	}

	/**
	 * If the index knows the key but readFile returns null or empty (for example an undecryptable
	 * file, which it deletes), the bundled asset with the same derived name is used; a failed
	 * decrypt of the asset yields null.
	 */
	private String loadData(String keyName, boolean ignoreCache) {
		String content = null;
		if (!ignoreCache && dataList.findByType(keyName) != null) { // stored copy first
			content = readFile(keyName);
			if (content != null && content.length() > 0)
				return content;
		}

		String raw = AppConfig.readAsset(toFileName(keyName));
		try {
			content = AesUtil.decrypt(raw);
		} catch (Exception e) {
			content = null;
			e.printStackTrace();
		}
		return content;
	}

	String readFile(String keyName) {
		String content = null;
		File file = new File(dataDir, toFileName(keyName));
		String data = FormatUtils.readText(file);
		// Deleting a bad file lets the next verifyFiles reset its item, so the item is downloaded
		// again.
		if (data == null || data.length() == 0) {
			Analytics.getInstance().logDebug("VMDataManager.loadData", keyName + "[data]=" + data);
			file.delete();
		} else {
			try {
				content = AesUtil.decrypt(data);
			} catch (Exception e) {
				Analytics.getInstance().logDebug("VMDataManager.loadData", e.toString());
				file.delete();
				e.printStackTrace();
			}
		}
		return content;
	}

	boolean fileExists(String utype) {
		File file = new File(dataDir, toFileName(utype));
		return file.exists();
	}

	void saveData(DataItem item, String content) {
		String data;
		try {
			data = AesUtil.encrypt(content);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		File file = new File(dataDir, toFileName(item.getUserType()));
		FormatUtils.writeText(file, data);
		// Sets curTime to lastTime, so needsUpdate turns false for this item before the index is
		// saved.
		item.resetCurTime(false);
		dataList.save();

		// notify listeners
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			DataListener l = (DataListener) iterator.next();
			l.onDataUpdated(this, item.getUserType());
		}
	}

	void verifyFiles() {
		for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
			DataItem item = (DataItem) iterator.next();
			if (!fileExists(item.getUserType())) {
				Log.w("VMData", "date no Exit=" + item.toString());
				item.resetCurTime(true);
			}
		}
	}
}
