/*
 * Handles the update_list response by merging it into the index, resetting items whose files are
 * missing, saving, and starting item downloads; an unparsable response stops the cycle.
 */
package com.lanreza.vmplayer.data;

import com.lanreza.vmplayer.net.HttpTask;

class ListResponseHandler implements HttpTask.ResultListener {
	final DataUpdater updater;

	ListResponseHandler(DataUpdater updater) {
		this.updater = updater;
	}

	@Override
	public boolean onResult(String data) {
		DataList newList = new DataList();
		if (!newList.loadFromJson(data)) {
			return false;
		}
		updater.manager.dataList.merge(newList);
		updater.manager.verifyFiles();
		updater.manager.dataList.save();
		updater.requestPendingData();
		return true;
	}
}
