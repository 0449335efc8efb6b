package com.lanreza.vmplayer.ui.module.main.playlist;

import android.view.View;

/**
 * Captures the row position at bind time. It does nothing when the adapter has no option listener.
 */
class PlaylistOptionClickListener implements View.OnClickListener {

    final PlaylistAdapter adapter;
    final int position;

    PlaylistOptionClickListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onOptionClick(position);
        }
    }

}
