/*
 * Serializable base for media entries, so subclasses can be written whole by object serialization;
 * each subclass maps path, name, title, added time and position onto its own fields.
 */
package com.lanreza.vmplayer.api.model;

import java.io.Serializable;

public abstract class BaseMediaItem implements Serializable {
    public abstract String getPath();
    public abstract void setPath(String value);
    public abstract String getName();

    /** The file name, e.g. "song.mp3". */
    public abstract void setFolder(String value);

    public abstract void setTitle(String text);

    public abstract long getAddedTime();
    public abstract void setAddedTime(long value);

    /**
     * VideoInfo always returns 0 here and discards setPosition, while PrivateVideoRecord maps
     * position onto its play count.
     */
    public abstract long getPosition();
    public abstract void setPosition(long value);
}
