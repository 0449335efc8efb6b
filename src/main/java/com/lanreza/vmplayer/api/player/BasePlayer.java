package com.lanreza.vmplayer.api.player;

import android.content.Context;
import android.content.Intent;

import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.model.QueueBase;
import com.lanreza.vmplayer.api.playlist.base.ContextBase;
import com.lanreza.vmplayer.api.playlist.base.PlayingListHolder;
import com.lanreza.vmplayer.api.media.PhoneState;
import com.lanreza.vmplayer.api.player.helper.ListHelper;
import com.lanreza.vmplayer.api.player.notification.BaseNotification;

import java.util.List;

/**
 * List data (items, current item, play mode) lives in the holder's playing list, which is saved
 * and announced on the event bus after each change. Play state, playback position and duration
 * come from engine.
 */
public abstract class BasePlayer {

	public Context context;
	public PlaybackEngine engine;
	public BaseNotification notifier;
	protected PlayingListHolder playlist;
	protected ContextBase dispatcher;
	protected ListHelper helper;
	protected Object tag;
	protected EventListener queueListener = new QueueEventAdapter(this);

	public BasePlayer(Context ctx) {
		this.context = ctx;
	}

	public abstract boolean playAt(int index);

	public List getItems() {
		return playlist.getItems();
	}

	public int getCount() {
		return getItems() == null ? 0 : getItems().size();
	}

	/**
	 * Playback is paused and the notification cancelled before the list is emptied.
	 */
	public void clear() {
		QueueBase queue = playlist.getPlayingList();
		if (queue != null) {
			pause();
			cancelNotification();
			queue.clear();
			playlist.save();
			dispatcher.getDispatcher().notifyListeners();
		}
	}

	public PlayMode getPlayMode() {
		QueueBase queue = playlist.getPlayingList();
		return queue == null ? null : queue.getPlayer();
	}

	public void setPlayMode(PlayMode mode) {
		QueueBase queue = playlist.getPlayingList();
		if (queue != null) {
			queue.setPlayer(mode);
			playlist.save();
			dispatcher.getDispatcher().notifyListeners();
		}
	}

	public Object getCurrent() {
		QueueBase queue = playlist.getPlayingList();
		return queue == null ? null : queue.getCurrent();
	}

	protected void setCurrent(Object value) {
		QueueBase queue = playlist.getPlayingList();
		if (queue != null) {
			queue.setCurrent(value);
			playlist.save();
			dispatcher.getDispatcher().notifyListeners();
		}
	}

	public Object getItem(int position) {
		QueueBase queue = playlist.getPlayingList();
		return queue == null ? null : queue.getItem(position);
	}

	/**
	 * Removing the only item pauses playback first. Removing the item that is playing advances
	 * with playNext before the removal. The notification is cancelled only once the list is
	 * empty.
	 */
	public boolean remove(int position) {
		QueueBase queue = playlist.getPlayingList();
		if (queue == null) {
			return false;
		} else {
			if (getCount() <= 1) {
				pause();
			} else {
				if (indexOfCurrent() == position && isPlaying()) {
					playNext();
				}
			}
			boolean result = queue.removeItem(position);
			if (getCount() == 0) {
				cancelNotification();
			}
			playlist.save();
			dispatcher.getDispatcher().notifyListeners();
			return result;
		}
	}

	protected void setIndex(int index) {
		QueueBase queue = playlist.getPlayingList();
		if (queue != null)
			queue.setIndex(index);
	}

	/**
	 * An empty list forces index 0. Otherwise the playback position in ms is written back as the index.
	 */
	protected void selectValidIndex() {
		if (getCount() <= 0) {
			setIndex(0);
		} else {
			setIndex(getCurrentPosition());
		}
	}

	public PlayState getState() {
		return engine.getState();
	}

	public boolean isPlaying() {
		return getState() == PlayState.Play;
	}

	public boolean isStopped() {
		return getState() == PlayState.Stop;
	}

	public int getCurrentPosition() {
		return engine.getCurrentPosition();
	}

	public int getDuration() {
		return engine.getDuration();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean pause() {
		return engine.pause();
	}

	public boolean resume() {
		return isInPhoneCall() ? false : engine.resume();
	}

	public boolean seekTo(int index) {
		return engine.seekTo(index);
	}

	public boolean stop() {
		return engine.stop();
	}

	public boolean release() {
		selectValidIndex();
		return engine.release();
	}

	/**
	 * computeIndex type codes are 1 for automatic advance, 2 for previous and 3 for next. All
	 * three give up during a phone call, when the current item is not in the list, or when the
	 * result is out of range.
	 */
	public boolean playAutoNext() {
		if (isInPhoneCall()) {
			return false;
		} else {
			int current = indexOfCurrent();
			if (current == -1)
				return false;
			int index = computeIndex(current, 1);
			if (index < 0 || index >= getCount())
				return false;
			return playAt(index);
		}
	}

	public boolean playPrevious() {
		if (isInPhoneCall()) {
			return false;
		} else {
			int current = indexOfCurrent();
			if (current == -1)
				return false;
			int index = computeIndex(current, 2);
			if (index < 0 || index >= getCount())
				return false;
			return playAt(index);
		}
	}

	public boolean playNext() {
		if (isInPhoneCall()) {
			return false;
		} else {
			int current = indexOfCurrent();
			if (current == -1)
				return false;
			int index = computeIndex(current, 3);
			if (index < 0 || index >= getCount())
				return false;
			return playAt(index);
		}
	}

	public int indexOfCurrent() {
		return getItems() == null || getCurrent() == null || getItems().size() <= 0 ? -1 : getItems().indexOf(
				getCurrent());
	}

	/**
	 * Wraps at both ends. With 5 items, type 2 from 0 gives 4, and any other type from 4 gives 0.
	 */
	private int stepIndex(int index, int type) {
		int count = getCount();
		int ret = index;
		if (type == 2) {
			if (ret - 1 < 0)
				ret = count - 1;
			else
				ret--;
		} else if (ret + 1 > count - 1)
			ret = 0;
		else
			ret++;
		return ret;
	}

	/**
	 * ListSequence steps in the given direction. SingleLoop keeps the index for type 1 (automatic
	 * advance) and steps for types 2 and 3 (previous and next). Random picks 0 to count-1,
	 * possibly the current index. ListLoop returns the index unchanged, and no play mode gives -1.
	 */
	private int computeIndex(int index, int type) {
		if (getPlayMode() == null) {
			return -1;
		} else {
			int ret = index;
			PlayMode pattern = getPlayMode();
			switch (pattern) {
			case ListSequence:
				ret = stepIndex(index, type);
				break;
			case SingleLoop:
				if (type == 2 || type == 3)
					ret = stepIndex(index, type);
				break;
			case Random:
				ret = (int) (Math.random() * getCount());
				break;
			}
			return ret;
		}
	}

	/**
	 * Cycles ListSequence, then SingleLoop, then Random, then back. ListLoop is left unchanged.
	 */
	public void cyclePlayMode() {
		if (getPlayMode() != null) {
			PlayMode pattern = getPlayMode();
			switch (pattern) {
			case ListSequence:
				setPlayMode(PlayMode.SingleLoop);
				break;
			case SingleLoop:
				setPlayMode(PlayMode.Random);
				break;
			case Random:
				setPlayMode(PlayMode.ListSequence);
				break;
			}
		}
	}

	/**
	 * Runs on queue change events. When the current item's path has left the playlist, the item is
	 * removed and playback advances.
	 */
	void checkCurrent() {
		Object value = engine.getCurrent();
		if (value != null) {
			String path = playlist.getPath(value);
			if (path != null) {
				if (!playlist.containsPath(path)) {
					// the current file is gone from the playlist: drop it and move on
					engine.stop();
					engine.reset();
					playNext();
				}
			}
		}
	}

	public void cancelNotification() {
		notifier.cancel();
	}

	/**
	 * True while a phone call is in progress; navigation is refused meanwhile.
	 */
	protected boolean isInPhoneCall() {
		return PhoneState.isPhoneInCall(context);
	}

	public void sendAction(String action) {
		Intent aintent = new Intent();
		aintent.setAction(action);
		context.sendBroadcast(aintent);
	}
}
