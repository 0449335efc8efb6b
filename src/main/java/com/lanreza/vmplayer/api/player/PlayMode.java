package com.lanreza.vmplayer.api.player;

/**
 * Declaration order is not the order cyclePlayMode follows.
 */
public enum PlayMode {
	ListSequence, // 列表顺序播放
	ListLoop, // 列表循环播放
	SingleLoop, // 单曲循环播放
	Random
	// 随机播放
}
