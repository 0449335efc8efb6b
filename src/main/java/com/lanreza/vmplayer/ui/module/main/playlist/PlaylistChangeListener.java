/*
 * Turns a playlist change event into a REFRESH_LIST message on the fragment's refreshHandler, so
 * refreshList runs on the handler's thread rather than the caller's.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.api.base.EventListener;

/**
 * 播放列表数据变化监听器
 *
 */
class PlaylistChangeListener implements EventListener {
    
    final AbstractPlaylistFragment fragment;
    
    PlaylistChangeListener(AbstractPlaylistFragment fragment) {
        this.fragment = fragment;
    }
	@Override
	public void onChanged() {
        fragment. refreshHandler.obtainMessage(RefreshHandler.REFRESH_LIST).sendToTarget();
	}

}
