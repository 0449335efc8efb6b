/*
 * Records playback sessions in the play history and logs them to Analytics. play stores the
 * playing type and launches VPlayerActivity with the URL and the resume position. reportStart then
 * adds a history entry and timestamps the start. reportSuccess and reportFailure log the time
 * elapsed since that timestamp under an event name chosen by the stored type. The type and the
 * start time belong to whichever instance is called, usually the one from getInstance, so its
 * reports use the type from its latest play call.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanreza.vmplayer.history.HistoryEntry;
import com.lanreza.vmplayer.history.PlayHistoryStore;
import com.lanreza.vmplayer.player.PlayerDispatcher;
import com.lanreza.vmplayer.util.Analytics;

public class PlaybackReporter {

	/**
	 * Set by the latest play call. Every report method picks its event name from it, and
	 * reportStart also stores it in the history entry.
	 */
	public PlayerDispatcher.PlayingType playingType = PlayerDispatcher.PlayingType.PlayingType_Other;

	private static PlaybackReporter instance = null;

	/**
	 * Creates the instance lazily on first use. The public constructor still allows separate
	 * instances, each with its own type and start time.
	 */
	public static PlaybackReporter getInstance() {
		if (instance == null) {
			instance = new PlaybackReporter();
		}
		return instance;
	}

	/**
	 * Wall-clock time of the last reportStart. Before any start it is 0, so a logged duration
	 * would equal the whole current time.
	 */
	private long lastStartTime;

	public PlaybackReporter() {

	}

	public void reportStart(String name, String url) {
		HistoryEntry entry = new HistoryEntry(name, url, playingType);
		PlayHistoryStore.add(entry);

		lastStartTime = System.currentTimeMillis();
		// Each playing type has its own event name, but the name, url and player-type fields are
		// the same for all of them.
		switch (playingType) {
		case PlayingType_Sdcard:
			Analytics.getInstance().log("player_sdcard", "name", name, "url",
					url, "type", "Vitamio");
			break;
		case PlayingType_Online:

			Analytics
					.getInstance()
					.log("player_online", "name", name, "url", url, "type",
							"Vitamio");
			break;
		case PlayingType_Other:

			Analytics
					.getInstance()
					.log("player_other", "name", name, "url", url, "type",
							"Vitamio");
			break;
		case PlayingType_PrivateVideo:

			Analytics.getInstance().log("player_private", "name", name, "url",
					url, "type", "Vitamio");
			break;
		}
	}

	public void reportSuccess(String name, String url, long lastPoint) {
		// The position is stored as an int, so millisecond values fit up to about 24 days and
		// larger ones wrap.
		PlayHistoryStore.updateLastPosition(url, (int) lastPoint);
		// A start at 1,000,000 and a success at 1,045,000 log a duration of 45000 ms.
		long pos = System.currentTimeMillis() - lastStartTime;
		switch (playingType) {
		case PlayingType_Sdcard:
			Analytics.getInstance().log("player_sdcard_succ", "name", name,
					"url", url, "type", "Vitamio", "duration", pos);
			break;
		case PlayingType_Online:

			Analytics.getInstance().log("player_online_succ", "name", name,
					"url", url, "type", "Vitamio", "duration", pos);
			break;
		case PlayingType_Other:

			Analytics.getInstance().log("player_other_succ", "name", name,
					"url", url, "type", "Vitamio", "duration", pos);
			break;
		case PlayingType_PrivateVideo:

			Analytics.getInstance().log("player_private_succ", "name", name,
					"url", url, "type", "Vitamio", "duration", pos);
			break;
		}
	}

	public void reportFailure(String name, String url, String error) {
		// A failure also logs the elapsed time, plus the error text, but leaves the history
		// entry's position unchanged.
		long pos = System.currentTimeMillis() - lastStartTime;
		switch (playingType) {
		case PlayingType_Sdcard:
			Analytics.getInstance().log("player_sdcard_fail", "name", name,
					"url", url, "type", "Vitamio", "duration", pos, "errorinfo",
					error);
			break;
		case PlayingType_Online:

			Analytics.getInstance().log("player_online_fail", "name", name,
					"url", url, "type", "Vitamio", "duration", pos, "errorinfo",
					error);
			break;
		case PlayingType_Other:

			Analytics.getInstance().log("player_other_fail", "name", name,
					"url", url, "type", "Vitamio", "duration", pos, "errorinfo",
					error);
			break;
		case PlayingType_PrivateVideo:

			Analytics.getInstance().log("player_private_fail", "name", name,
					"url", url, "type", "Vitamio", "duration", pos, "errorinfo",
					error);
			break;
		}

	}

	public void play(Context context, String displayName, String playUrl,
			int autoStartPos, PlayerDispatcher.PlayingType type) {

		playingType = type;

		Uri uri = Uri.parse(playUrl);
		// The activity is started only when parsing yields a Uri.
		if (uri != null) {
			Intent intent = new Intent(context, VPlayerActivity.class);
			intent.setData(uri);
			intent.putExtra("displayName", displayName);
			// The resume position in ms, sent as a float extra, so the receiver must read it as a float.
			intent.putExtra("startPosition", (float) autoStartPos);
			context.startActivity(intent);
		}
	}
}
