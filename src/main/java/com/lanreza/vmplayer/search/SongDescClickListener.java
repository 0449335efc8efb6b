/*
 * Click listener that MusicSongAdapter sets on each song row's album line; it keeps a reference to
 * that adapter.
 */
package com.lanreza.vmplayer.search;

import android.view.View;

class SongDescClickListener implements View.OnClickListener {

    final MusicSongAdapter owner;

    SongDescClickListener(MusicSongAdapter musicSongAdapter) {
        owner = musicSongAdapter;
    }

    @Override
    public void onClick(View v) {
    }
}
