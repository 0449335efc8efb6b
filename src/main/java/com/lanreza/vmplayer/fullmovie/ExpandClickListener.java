/*
 * Toggles a group in the adapter's expandable list when its more icon is tapped. The expansion
 * state is captured when getGroupView binds the row, so a click collapses a group that was bound
 * as expanded and expands one that was bound as collapsed.
 */
package com.lanreza.vmplayer.fullmovie;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final FullMovieAdapter owner;
    final boolean isExpanded;
    final int groupPosition;
    ExpandClickListener(FullMovieAdapter o, boolean b, int group) {
        owner = o;
        isExpanded = b;
        groupPosition = group;
    }
    @Override
    public void onClick(View v) {
        if (isExpanded) {
            owner.listView.collapseGroup(groupPosition);
        } else {
            owner.listView.expandGroup(groupPosition);
        }
    }
}
