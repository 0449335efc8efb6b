/*
 * Serializable record of one played item: name, url, how it was played, the last playback offset,
 * the time it was last added or updated, and a selection flag used by the history screen. Entries
 * are written to disk inside a HistoryList by Java serialization, so changing fields affects
 * reading files already saved.
 */
package com.lanreza.vmplayer.history;

import com.lanreza.vmplayer.player.PlayerDispatcher;

import java.io.Serializable;

public class HistoryEntry implements Serializable {
    private String name;

    private String url;
    private PlayerDispatcher.PlayingType playingType;

    /**
     * Playback offset in milliseconds, handed back to the player on click.
     */
    private int position;
    /**
     * Wall-clock milliseconds set by PlayHistoryStore on add and on position updates; it drives
     * sorting, eviction and day grouping.
     */
    private long time;
    
    private boolean selected;

    public HistoryEntry(String name, String url, PlayerDispatcher.PlayingType pType) {
        super();
        this.name = name;
        this.url = url;
        this.playingType = pType;
        // position and time start at 0 until the store sets them.
        this.selected = false;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }

	public void setPosition(int position) {
		this.position = position;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public PlayerDispatcher.PlayingType getPlayingType() {
		return playingType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
