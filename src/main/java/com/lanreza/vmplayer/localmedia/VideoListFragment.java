/*
 * Lists the menu screen's media items in a flat ListView and lets the user select and delete
 * individual files. It passes the shared mediaItems list straight to its adapter, so reload only
 * notifies the adapter and refreshes the empty text. Edit mode, the selection labels and deletion
 * follow the same pattern as the folder screen. VideoListItemClickListener reads the
 * package-visible videos, adapter and editMode fields.
 */
package com.lanreza.vmplayer.localmedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.MainActivity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class VideoListFragment extends Fragment implements View.OnClickListener {
    private View loadingView;
    private ListView listView;
    VideoListAdapter adapter;
    private Button selectButton;
    private Button deleteButton;
    private View deleteLayout;
    private TextView emptyView;
    MainActivity activity;
    /**
     * The menu screen's mediaItems list itself, so deleting here removes entries from it directly.
     */
    List videos;
    private boolean allSelected = false;
    boolean editMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_video_fragment, container, false);
        activity = BaseApplication.getInstance().getMainActivity();
        loadingView = view.findViewById(R.id.loadingProgressBar);
        listView = (ListView) view.findViewById(R.id.lvLocalVideo);

        deleteLayout = view.findViewById(R.id.layDelete);
        selectButton = (Button) view.findViewById(R.id.btnSelect);
        selectButton.setOnClickListener(this);
        deleteButton = (Button) view.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        emptyView = (TextView)view.findViewById(R.id.tvEmpty);
        emptyView.setVisibility(View.GONE);

        // Runs after the views are found, because loadVideos uses emptyView and listView.
        loadVideos();

        return view;
    }

    private void loadVideos() {
        videos = activity.getMenuScreen().mediaItems;
        updateEmptyView();
        adapter = new VideoListAdapter(activity, videos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new VideoListItemClickListener(this));
    }

    private void updateEmptyView() {
        if (videos == null || videos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void reload() {
        // Before onCreateView there is no adapter, and nothing happens.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    /**
     * Example: five videos with one selected give the label "Select All" and show "Delete(1)". An
     * empty list counts as all selected.
     */
    final void updateButtons() {
        int count = 0;
        boolean all_checked = true;
        Iterator it = videos.iterator();
        while (it.hasNext()) {
            VideoItem2 vi = (VideoItem2) it.next();
            if (all_checked && !vi.isSelected()) {
                all_checked = false;
            }
            if (vi.isSelected()) {
                count++;
            }
        }
        if (all_checked) {
            allSelected = true;
            selectButton.setText("UnSelect All");
        } else {
            allSelected = false;
            selectButton.setText("Select All");
        }
        if (count > 0) {
            deleteButton.setText("Delete(" + count + ")");
        } else {
            deleteButton.setText("Delete");
        }
    }

    public boolean setEditMode(boolean editMode) {
        boolean result = false;
        // Returns false without changes until the view exists. Unlike the folder screen, there are
        // no groups to collapse.
        if (adapter != null) {
            this.editMode = editMode;
            if (this.editMode) {
                if (videos != null && !videos.isEmpty()) {
                    deleteLayout.setVisibility(View.VISIBLE);
                }
            } else {
                deleteLayout.setVisibility(View.GONE);
                // Switching edit mode off clears all selections and resets both button labels.
                selectAll(false);
            }
            adapter.setEditMode(this.editMode);
            adapter.notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    private void selectAll(boolean checked) {
        if (videos != null) {
            allSelected = checked;
            Iterator it = videos.iterator();
            while (it.hasNext()) {
                VideoItem2 si = (VideoItem2) it.next();
                si.setSelected(checked);
            }
            // Refreshes the rows so each selection mark follows the new state.
            adapter.notifyDataSetChanged();
            if (allSelected) {
                selectButton.setText("UnSelect All");
                deleteButton.setText("Delete(" + videos.size() + ")");
            } else {
                selectButton.setText("Select All");
                deleteButton.setText("Delete");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == selectButton) {
            selectAll(!allSelected);
        } else if (v == deleteButton) {
            if (videos != null) {
                boolean isSelected = false;
                boolean deleteFailed = false;
                for (int index = 0; index < videos.size(); index++) {
                    VideoItem2 vi = (VideoItem2) videos.get(index);
                    if (vi.isSelected()) {
                        String deleteFilePath = vi.getPath();
                        File ff = new File(deleteFilePath);
                        // An existing file that fails to delete stays in the list and marks the
                        // action as failed. A file that is already gone counts as deleted, and its
                        // entry is removed.
                        if (ff != null && ff.exists() && !ff.delete()) {
                            deleteFailed = true;
                            isSelected = true;
                            continue;
                        }
                        // Removing by index shifts later items down, so index is stepped back to
                        // visit the item now in this slot. Example: with a, b, c and a, b
                        // selected, a is removed at index 0, the loop returns to 0 and removes b,
                        // then keeps c.
                        videos.remove(index);
                        index--;
                        isSelected = true;
                    }
                }
                if (isSelected) {
                    Toast.makeText(activity, deleteFailed ? "Delete failed" : "Delete success", Toast.LENGTH_LONG).show();
                    // Once any entry was selected, the menu screen is flagged as changed and asked
                    // to refresh.
                    activity.getMenuScreen().setDataChanged(true);
                    activity.getMenuScreen().refreshVideos(false);
                } else {
                    Toast.makeText(activity, "Please select a video", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
