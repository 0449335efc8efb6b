/*
 * Handles taps on folder group rows. In edit mode a tap toggles the folder's selection; otherwise
 * the list handles expand and collapse as usual.
 */
package com.lanreza.vmplayer.localmedia;

import android.view.View;
import android.widget.ExpandableListView;

class VideoFolderGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final VideoFolderFragment fragment;

    VideoFolderGroupClickListener(VideoFolderFragment folder) {
        fragment = folder;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        VideoFolder vf = (VideoFolder) fragment.folders.get(groupPosition);
        if (fragment.editMode) {
            vf.setSelected(!vf.isSelected());
            fragment.adapter.notifyDataSetChanged();
            fragment.updateButtons();
        } else {
            return false;
        }
        // Returning true consumes the tap, so the group does not expand while selecting.
        return true;
    }
}
