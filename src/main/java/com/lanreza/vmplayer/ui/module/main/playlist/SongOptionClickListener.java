package com.lanreza.vmplayer.ui.module.main.playlist;

import android.view.View;

/**
 * Captures the row position at bind time. It does nothing when the adapter has no option listener.
 */
class SongOptionClickListener implements View.OnClickListener {

    final PlaylistSongAdapter adapter;
    final int position;

    SongOptionClickListener(PlaylistSongAdapter adapter, int position) {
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
