package com.lanreza.vmplayer.ui.module.main.playing;

import com.lanreza.vmplayer.api.base.EventListener;

class PlayingStateListener implements EventListener {
    final PlayingListFragment owner;

    PlayingStateListener(PlayingListFragment listFragment) {
        this.owner = listFragment;
    }

    @Override
    public void onChanged() {
        // Hand the change over to the fragment's handler (message 1 = refresh)
        this.owner.handler.obtainMessage(1).sendToTarget();
    }
}
