package com.lanreza.vmplayer.api.player.tracking.impl;

import android.content.Context;

import com.lanreza.vmplayer.api.player.helper.ListHelper;

/**
 * Play-tracking helper a player is built with; it records nothing.
 */
public class PlaybackTracker implements ListHelper {

	public PlaybackTracker(Context context) {
	}
}
