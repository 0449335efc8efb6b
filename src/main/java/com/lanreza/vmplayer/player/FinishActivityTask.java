/*
 * Closes the player activity. Before that, it broadcasts a request to show the Vitamio download
 * dialog, but only when the system backend was used, no Vitamio download is running, and the
 * playing type is not PlayingType_Other.
 */
package com.lanreza.vmplayer.player;

import android.content.Intent;

import com.lanreza.vmplayer.player.vitamio.VitamioInstaller;

class FinishActivityTask implements Runnable {
	final PlayerActivity activity;

	FinishActivityTask(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.player.backend == MediaPlayerController.PlayerBackend.System 
				&& !VitamioInstaller.isDownloading() 
				&& activity.player.playingType != PlayerDispatcher.PlayingType.PlayingType_Other) {
			Intent intent = new Intent();
			intent.setAction("com.lanreza.ucplayer.action.RESPONSE_SHOW_VITAMIO_DOWNLOAD_DIALOG");
			activity.sendBroadcast(intent);
		}

		activity.finish();
	}
}
