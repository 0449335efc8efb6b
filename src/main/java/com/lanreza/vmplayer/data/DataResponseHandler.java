/*
 * Callback for one update_get request: on status "1" it decrypts the data field and passes the
 * text to DataManager.saveData for its item. It then asks the updater for the next pending item,
 * so downloads run one after another.
 */
package com.lanreza.vmplayer.data;

import android.util.Log;

import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.util.AesUtil;

import org.json.JSONObject;

class DataResponseHandler implements HttpTask.ResultListener {
	final DataUpdater updater;
	final DataItem item;

	DataResponseHandler(DataUpdater updater, DataItem item) {
		this.updater = updater;
		this.item = item;
	}

	@Override
	public boolean onResult(String message) {
		try {
			JSONObject json = new JSONObject(message);
			String status = json.optString("status");
			String enc = null;
			String data = null;
			if (status.equals("1")) {
				enc = json.optString("data");
				data = AesUtil.decrypt(enc);
				if (data == null)
					Log.w("VMDataUpdater", "httpGetDate-error=" + item.toString());
				else {
					updater.manager.saveData(item, data);
					Log.w("VMDataUpdater", "httpGetDate-Done=" + item.toString());
					updater.requestPendingData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns false in every case, including success.
		return false;
	}
}
