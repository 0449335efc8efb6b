/*
 * Opens the tapped video inside a folder group, looked up by group and child position in the
 * fragment's folder list.
 */
package com.lanreza.vmplayer.localmedia;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.player.PlayerDispatcher;

import java.io.File;

class VideoFolderChildClickListener implements ExpandableListView.OnChildClickListener {
    final VideoFolderFragment fragment;

    VideoFolderChildClickListener(VideoFolderFragment folder) {
        fragment = folder;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        VideoItem2 vi = (VideoItem2)((VideoFolder)fragment.folders.get(groupPosition)).getVideos().get(childPosition);
        // Playback starts only for a non-empty path naming an existing regular file, from position
        // 0. A missing file shows a short toast, since duration 0 is Toast.LENGTH_SHORT.
        if (vi != null && vi.getPath() != null && !vi.getPath().equals("")) {
            File file = new File(vi.getPath());
            if (file.exists() && file.isFile()) {
                PlayerDispatcher.getInstance().play(fragment.activity, vi.getTitle(), vi.getPath(), 0, PlayerDispatcher.PlayingType.PlayingType_Sdcard);
            } else {
                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.file_no_found), 0).show();
            }
        }
        // Returning false leaves the click unconsumed.
        return false;
    }
}
