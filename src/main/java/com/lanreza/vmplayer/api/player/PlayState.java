/*
 * Three playback states that BasePlayer reads from its engine.
 */
package com.lanreza.vmplayer.api.player;

public enum PlayState {
	Play, Pause, Stop
}
