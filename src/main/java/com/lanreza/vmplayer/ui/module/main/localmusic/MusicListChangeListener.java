/*
 * Posts message 1 to the fragment's handler whenever the music scanner reports a change, so
 * reloadList runs on the handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import com.lanreza.vmplayer.api.base.EventListener;

class MusicListChangeListener implements EventListener {
    final LocalMusicFragment fragment;

    MusicListChangeListener(LocalMusicFragment localMusicFragment) {
        fragment = localMusicFragment;
    }

    @Override
    public void onChanged() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
