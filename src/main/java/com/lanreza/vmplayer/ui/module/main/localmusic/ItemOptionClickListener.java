/*
 * Forwards a tap on a row's option button to the adapter's OptionClickListener, with the row
 * position fixed when getView bound it; a null listener makes the tap do nothing.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import android.view.View;

class ItemOptionClickListener implements View.OnClickListener {
    final LocalMusicAdapter adapter;
    final int position;

    ItemOptionClickListener(LocalMusicAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        if (adapter.optionListener != null) {
            adapter.optionListener.onOptionClick(position);
        }
    }
}
