/*
 * Base for the player's status-bar notification. It picks one of three layouts by platform version
 * and leaves building, posting and cancelling to subclasses.
 */
package com.lanreza.vmplayer.api.player.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.lanreza.vmplayer.api.media.DeviceUtils;
import com.lanreza.vmplayer.api.player.BasePlayer;

public abstract class BaseNotification {

	protected Context context;

	protected BasePlayer player;

	protected NotificationManager notificationManager;

	public BaseNotification(Context ctx, BasePlayer player) {
		this.context = ctx;
		this.player = player;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Before Honeycomb the simple layout is used, from Honeycomb up to before Jelly Bean the
	 * complete one, and from Jelly Bean on the big one.
	 */
	public void show(Object obj) {
		if (DeviceUtils.isPreJellyBean()) {
			if (DeviceUtils.isPreHoneycomb()) {
				showSimple(obj);
			} else {
				showComplete(obj);
			}
		} else {
			showBig(obj);
		}
	}

	public abstract void showSimple(Object item);

	public abstract void showComplete(Object item);

	public abstract void showBig(Object item);

	/**
	 * Removes the posted notification. BasePlayer.cancelNotification calls this.
	 */
	public abstract void cancel();
}
