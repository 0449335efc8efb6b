/*
 * Turns battery-change broadcasts into one of four battery icons on the player's controller view.
 * The reported level is first scaled to a percentage.
 */
package com.lanreza.vmplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanreza.ucplayer.R;

class BatteryReceiver extends BroadcastReceiver {
	final PlayerActivity activity;

	BatteryReceiver(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);

			// Normalizes to 0–100. For example, level 3 on scale 4 gives 75, which picks
			// player_battery_3. Integer division truncates, so 49.9% falls in the 25–49 band.
			level = level * 100 / scale;

			int batteryLevel;
			if (level < 25) {
				batteryLevel = R.drawable.player_battery_0;
			} else if (level >= 25 && level < 50) {
				batteryLevel = R.drawable.player_battery_1;
			} else if (level >= 50 && level < 75) {
				batteryLevel = R.drawable.player_battery_2;
			} else {
				batteryLevel = R.drawable.player_battery_3;
			}

			// The icon update is skipped while the activity has no controller view.
			if (activity.controllerView != null) {
				activity.controllerView.setBatteryIcon(batteryLevel);
			}
		}
	}
}
