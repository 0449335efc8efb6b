package com.lanreza.vmplayer.api.player;

/**
 * Playback engine under a player: holds the play state and the item being played, and reports
 * each change to the listener.
 */
public abstract class PlaybackEngine {

	protected PlayState state = PlayState.Stop;
	protected Object currentItem;
	protected PlaybackListener listener;

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public PlayState getState() {
		return state;
	}

	public Object getCurrent() {
		return currentItem;
	}

	public abstract boolean play(Object item);

	public abstract boolean pause();

	public abstract boolean resume();

	public abstract boolean seekTo(int position);

	public abstract boolean stop();

	public abstract boolean reset();

	public abstract boolean release();

	public abstract int getCurrentPosition();

	public abstract int getDuration();
}
