/*
 * Handles taps on rows of the flat video list. In edit mode a tap toggles that item's selection
 * and updates the buttons; otherwise it plays the item.
 */
package com.lanreza.vmplayer.localmedia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.player.PlayerDispatcher;

import java.io.File;

class VideoListItemClickListener implements AdapterView.OnItemClickListener {
    final VideoListFragment fragment;

    VideoListItemClickListener(VideoListFragment folder) {
        fragment = folder;
    }

    @Override
    public void onItemClick(AdapterView parent, View vi, int position, long id) {
        // The row position is used as the index into the shared videos list to find the item.
        VideoItem2 item = (VideoItem2) fragment.videos.get(position);
        if (fragment.editMode) {
            item.setSelected(!item.isSelected());
            fragment.adapter.notifyDataSetChanged();
            fragment.updateButtons();
        } else {
            // Playback needs a non-empty path to an existing regular file and starts at position
            // 0. Otherwise a short toast shows the file_no_found string.
            if (item != null && item.getPath() != null && !item.getPath().equals("")) {
                File file = new File(item.getPath());
                if (file.exists() && file.isFile()) {
                    PlayerDispatcher.getInstance().play(fragment.activity, item.getTitle(), item.getPath(), 0, PlayerDispatcher.PlayingType.PlayingType_Sdcard);
                } else {
                    Toast.makeText(fragment.activity, fragment.activity.getString(R.string.file_no_found), 0).show();
                }
            }
        }
    }
}
