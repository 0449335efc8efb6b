/*
 * Drives the download cycle: start requests the item list using the newest known time, and each
 * successful list or item response calls requestPendingData, which sends at most one request.
 */
package com.lanreza.vmplayer.data;

import android.util.Log;

import com.lanreza.vmplayer.net.HttpTask;

import java.util.Iterator;

class DataUpdater {
	DataManager manager;

	DataUpdater(DataManager manager) {
		this.manager = manager;
	}

	void start() {
		requestList();
	}

	void requestList() {
		HttpTask task = new HttpTask();
		task.configure("update_list", 0, new ListResponseHandler(this));
		task.params.put("lasttime", manager.dataList.getLatestTime());
		Log.w("VMDataUpdater", "httpGetList=" + task.toString());
		task.load();
	}

	/**
	 * Only the first item that needs an update is requested; the chain ends when none remain or a
	 * response fails.
	 */
	void requestPendingData() {
		for (Iterator iterator = manager.dataList.iterator(); iterator.hasNext();) {
			DataItem item = (DataItem) iterator.next();
			if (item.needsUpdate()) {
				requestData(item);
				break;
			}
		}
	}

	void requestData(DataItem item) {
		HttpTask task = new HttpTask();
		task.params.put("u_id", item.getUserId());
		task.params.put("u_type", item.getUserType());
		task.params.put("lasttime", item.getLastTime());
		task.configure("update_get", 0, new DataResponseHandler(this, item));
		Log.w("VMDataUpdater", "httpGetDate=" + task.toString());
		task.load();
	}
}
