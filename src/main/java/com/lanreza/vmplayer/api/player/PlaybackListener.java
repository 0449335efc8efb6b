package com.lanreza.vmplayer.api.player;

/**
 * Told by a PlaybackEngine after each change of its playback.
 */
public interface PlaybackListener {
	void onPlay();

	void onPause();

	void onResume();

	void onSeek(int position);

	void onStop();

	void onComplete();

	void onPlayError();

	void onReset();

	void onRelease();
}
