/*
 * Click handler bound to one row's option button: it carries the row position captured when
 * getView bound the row and passes it to the adapter's action listener, if one is set.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.view.View;

class VideoOptionClickListener implements View.OnClickListener {

    final PrivateVideoAdapter adapter;
    final int position;

    VideoOptionClickListener(PrivateVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onOptionClick(position);
        }
    }

}
