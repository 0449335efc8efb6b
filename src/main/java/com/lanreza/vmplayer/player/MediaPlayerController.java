/*
 * Holds one PlayerInterface at a time and picks the Apollo or Android backend when constructed. An
 * integer state decides which calls reach the player. play() stores the resume position and
 * playing type, then launches PlayerActivity with the URI. openUri() builds and loads a fresh
 * player. start, pause, seekTo, getPosition and getDuration check the state first, and release()
 * detaches listeners and drops the player. The onPlay* hooks record history and log start, success
 * and failure analytics per playing type, with the elapsed time since onPlayStart.
 */
package com.lanreza.vmplayer.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.UCMobile.Apollo.Apollo;
import com.lanreza.vmplayer.history.HistoryEntry;
import com.lanreza.vmplayer.history.PlayHistoryStore;
import com.lanreza.vmplayer.player.media.AndroidMediaPlayer;
import com.lanreza.vmplayer.player.media.ApolloMediaPlayer;
import com.lanreza.vmplayer.player.media.PlayerInterface;
import com.lanreza.vmplayer.util.Analytics;

public class MediaPlayerController {
	/**
	 * Lazily created singleton. reset() clears it, so the next getInstance() builds a new
	 * controller and chooses the backend again.
	 */
	private static MediaPlayerController instance = null;

	public ExtrudeMode mode = ExtrudeMode.ExtrudeX;
	private PlayerInterface player = null;
	// 2: data source set, 5: started, 6: paused, 8: stopped, 9: released
	private int state = 1;
	public int bufferPercent = 0;
	/**
	 * Position to seek to, set by play() and savePosition() and applied by restorePosition().
	 */
	private int resumePosition = 0;
	/**
	 * Set in onPlayStart. Success and failure logs report the milliseconds elapsed since then.
	 */
	private long startTime;
	public PlayerDispatcher.PlayingType playingType = PlayerDispatcher.PlayingType.PlayingType_Other;
	public enum PlayerBackend { System, Apollo }
	public PlayerBackend backend;

	public enum ExtrudeMode {
		ExtrudeX, ExtrudeY, ExtrudeXY
	}

	public static MediaPlayerController getInstance() {
		if (instance == null) {
			instance = new MediaPlayerController();
		}
		return instance;
	}

	public MediaPlayerController() {
		// The backend is chosen once per instance from Apollo's reported type. Any other value
		// falls back to the Android MediaPlayer.
		if (Apollo.getApolloType() == 71) {
			backend = PlayerBackend.Apollo;
		} else {
			backend = PlayerBackend.System;
		}
	}

	private PlayerInterface createPlayer(Context context) {
		// A null backend also yields the Android player.
		if (backend != null && backend == PlayerBackend.Apollo) {
			return new ApolloMediaPlayer(context);
		} else {
			return new AndroidMediaPlayer();
		}
	}

	/**
	 * Builds a fresh player on every call. On any exception it returns null, leaves state
	 * unchanged and keeps bufferPercent at 0.
	 */
	public PlayerInterface openUri(Context context, Uri uri) {
		PlayerInterface mp = null;
		try {
			bufferPercent = 0;

			// Replaces the held player. This method does not release the previous one.
			player = createPlayer(context);
			player.reset();
			player.setDataSource(context, uri);
			// State 2 means only a data source is set. start() acts only from states 4, 6 or 7,
			// and this class never assigns 4 itself, so that value must come through setState().
			state = 2;
			mp = player;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mp;
	}

	public int getState() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPosition() {
		// Position is reported only in states 5 and 6. Every other state returns 0, for example 8
		// after stop().
		return (player == null || state <= 4
				|| state >= 7) ? 0 : player
				.getCurrentPosition();
	}

	public int getDuration() {
		// Duration is read only in states 4 to 7. So both 2 (source set) and 8 (stopped) return 0.
		return (player == null || state <= 3
				|| state >= 8) ? 0 : player
				.getDuration();
	}

	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	public int getBufferPercent() {
		return bufferPercent;
	}

	public void start() {
		if (player != null) {
			// From state 5 this is a no-op, so repeated start() calls do nothing.
			if (state == 4 || state == 6
					|| state == 7) {
				player.start();
				state = 5;
			}
		}
	}

	public void pause() {
		// Also asks the player itself, so the state becomes 6 only if it really was playing.
		if (player != null && state == 5 && player.isPlaying()) {
			player.pause();
			state = 6;
		}
	}

	public void stop() {
		if (player != null) {
			player.stop();
			state = 8;
		}
	}

	public void seekTo(int position) {
		// Seeks are ignored unless the state is started or paused. restorePosition() seeks without
		// this check.
		if (player != null
				&& (state == 5 || state == 6)) {
			player.seekTo(position);
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			state = 9;

			// Listeners are detached and the reference is dropped. After this, every method that
			// checks player for null does nothing or returns a default.
			player.setOnPreparedListener(null);
			player.setOnInfoListener(null);
			player.setOnBufferingUpdateListener(null);
			player.setOnCompletionListener(null);
			player.setOnErrorListener(null);

			player = null;
		}
	}

	public void savePosition() {
		if (player != null) {
			resumePosition = player.getCurrentPosition();
		}
	}

	public void restorePosition() {
		// resumePosition defaults to 0, so with nothing saved this seeks to the start.
		if (player != null && resumePosition != -1) {
			player.seekTo(resumePosition);
		}
	}

	public void reset() {
		bufferPercent = 0;
		resumePosition = 0;
		// Only the singleton reference is cleared. This object's player and state stay as they
		// are.
		instance = null;
	}

	public void onPlayStart(String name, String url) {
		// History is written at start, before success or failure is known.
		PlayHistoryStore.add(new HistoryEntry(name, url, playingType));

		startTime = System.currentTimeMillis();
		switch (playingType) {
		case PlayingType_Sdcard:
			Analytics.getInstance().log("player_sdcard", "name", name, "url", url, "type", backend.toString());
			break;
		case PlayingType_Online:
			Analytics.getInstance().log("player_online", "name", name, "url", url, "type", backend.toString());
			break;
		case PlayingType_Other:
			Analytics.getInstance().log("player_other", "name", name, "url", url, "type", backend.toString());
			break;
		case PlayingType_PrivateVideo:
			Analytics.getInstance().log("player_private", "name", name, "url", url, "type", backend.toString());
			break;
		}
	}

	public void onPlaySuccess(String name, String url) {
		// The position stored in history comes from getPosition(), so it is 0 unless the state is
		// 5 or 6.
		PlayHistoryStore.updateLastPosition(url, instance.getPosition());

		// Wall-clock time since onPlayStart. For example, start at 1000 and success at 4500 logs
		// 3500.
		long duration = System.currentTimeMillis() - startTime;
		switch (playingType) {
		case PlayingType_Sdcard:
			Analytics.getInstance().log("player_sdcard_succ", "name", name, "url", url, "type", backend.toString(), "duration", duration);
			break;
		case PlayingType_Online:
			Analytics.getInstance().log("player_online_succ", "name", name, "url", url, "type", backend.toString(), "duration", duration);
			break;
		case PlayingType_Other:
			Analytics.getInstance().log("player_other_succ", "name", name, "url", url, "type", backend.toString(), "duration", duration);
			break;
		case PlayingType_PrivateVideo:
			Analytics.getInstance().log("player_private_succ", "name", name, "url", url, "type", backend.toString(), "duration", duration);
			break;
		}
	}

	public void onPlayFailure(String name, String url, String errorInfo) {
		long duration = System.currentTimeMillis() - startTime;
		switch (playingType) {
		case PlayingType_Sdcard:
			Analytics.getInstance().log("player_sdcard_fail", "name", name, "url", url, "type", backend.toString(), "duration", duration, "errorinfo", errorInfo);
			break;
		case PlayingType_Online:
			Analytics.getInstance().log("player_online_fail", "name", name, "url", url, "type", backend.toString(), "duration", duration, "errorinfo", errorInfo);
			break;
		case PlayingType_Other:
			Analytics.getInstance().log("player_other_fail", "name", name, "url", url, "type", backend.toString(), "duration", duration, "errorinfo", errorInfo);
			break;
		case PlayingType_PrivateVideo:
			Analytics.getInstance().log("player_private_fail", "name", name, "url", url, "type", backend.toString(), "duration", duration, "errorinfo", errorInfo);
			break;
		}
	}

	public void play(Context context, String displayName, String path,
			int resumePosition, PlayerDispatcher.PlayingType playingType) {
		this.playingType = playingType;

		// Non-positive values become 0. For example, -5 gives 0.
		if (resumePosition > 0) {
			this.resumePosition = resumePosition;
		} else {
			this.resumePosition = 0;
		}

		Uri uri = Uri.parse(path);
		// PlayerActivity receives the URI as intent data and the title as the displayName extra.
		if (uri != null) {
			Intent intent = new Intent(context, PlayerActivity.class);
			intent.setData(uri);
			intent.putExtra("displayName", displayName);
			context.startActivity(intent);
		}
	}
}
