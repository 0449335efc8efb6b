/*
 * Forwards a tap on a playing-list row's remove control to the adapter's listener, as onRemove
 * with the position bound at creation.
 */
package com.lanreza.vmplayer.ui.module.main.playing;

import android.view.View;

class PlayingRemoveClickListener implements View.OnClickListener {
    final PlayingListAdapter owner;
    final int position;

    PlayingRemoveClickListener(PlayingListAdapter playingListAdapter, int i) {
        this.owner = playingListAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still gets the call.
        if (this.owner.listener != null) {
            this.owner.listener.onRemove(this.position);
        }
    }
}
