package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.view.View;

/**
 * Captures the row position at bind time. It does nothing when the adapter has no action listener.
 */
class VideoOptionClickListener implements View.OnClickListener {

    final PrivateVideoAdapter adapter;
    final int position;

    VideoOptionClickListener(PrivateVideoAdapter adapter2, int position2) {
        adapter = adapter2;
        position = position2;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onOptionClick(position);
        }
    }

}
