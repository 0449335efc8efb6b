package com.lanreza.vmplayer.ui.module.main.playlist;

import android.view.View;

/**
 * Captures the row position at bind time. It does nothing when the adapter has no option listener.
 */
class SongOptionClickListener implements View.OnClickListener {

    final PlaylistSongAdapter adapter;
    final int position;

    SongOptionClickListener(PlaylistSongAdapter adapter2, int position2) {
        adapter = adapter2;
        position = position2;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onOptionClick(position);
        }
    }

}
