/*
 * Typed accessors over a ParamList record for one downloadable entry; lasttime is the server's
 * time, and curTime tracks the time of the locally saved copy.
 */
package com.lanreza.vmplayer.data;

import com.lanreza.vmplayer.net.ParamList;

class DataItem extends ParamList {
	DataItem() {
	}

	String getUserId() {
		return getParam("u_id");
	}

	String getLastTime() {
		return getParam("lasttime");
	}

	String getUserType() {
		return getParam("u_type");
	}

	String getCurTime() {
		return getParam("curTime");
	}

	void resetCurTime(boolean reset) {
		if (reset)
			setParam("curTime", "0");
		else
			setParam("curTime", getLastTime());
	}

	/**
	 * True when curTime is missing or differs from lastTime, for example after resetCurTime(true)
	 * sets it to "0".
	 */
	boolean needsUpdate() {
		if (getCurTime() == null || !getCurTime().equals(getLastTime()))
			return true;
		return false;
	}
}
