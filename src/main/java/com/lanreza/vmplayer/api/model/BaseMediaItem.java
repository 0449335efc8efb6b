package com.lanreza.vmplayer.api.model;

import java.io.Serializable;

/**
 * Common view over record types; each subclass chooses which field backs name, position and title.
 */
public abstract class BaseMediaItem implements Serializable {
    public abstract String getPath();
    public abstract String getName();

    public abstract void setTitle(String text);

    public abstract long getAddedTime();
    public abstract void setAddedTime(long value);

    public abstract long getPosition();
    public abstract void setPosition(long value);
}
