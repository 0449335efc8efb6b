package com.lanreza.vmplayer.api.media;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtils {

	/**
	 * Battery charge in percent from the sticky battery broadcast; 0 when it is not known.
	 */
	public static float getBatteryLevel(Context context) {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null)
			return 0;
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return scale > 0 ? level * 100f / scale : 0;
	}
}
