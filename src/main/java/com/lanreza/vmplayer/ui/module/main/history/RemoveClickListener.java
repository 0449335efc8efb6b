/*
 * Click handler for a history row's remove button; it forwards the position captured when the row
 * was bound to the adapter's remove listener, if one is set.
 */
package com.lanreza.vmplayer.ui.module.main.history;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
    final PlayHistoryAdapter owner;
    final int position;

    RemoveClickListener(PlayHistoryAdapter playHistoryAdapter, int i) {
        this.owner = playHistoryAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.listener != null) {
            this.owner.listener.onRemove(this.position);
        }
    }
}
