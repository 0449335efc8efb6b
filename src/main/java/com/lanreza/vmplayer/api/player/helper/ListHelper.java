package com.lanreza.vmplayer.api.player.helper;

/**
 * Helper a player keeps beside its list.
 */
public interface ListHelper {
}
