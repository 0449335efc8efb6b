/*
 * Shows the menu screen's media items grouped by parent directory in an expandable list, and lets
 * the user select whole folders and delete them. onCreateView wires the views, then loadFolders
 * builds the sorted groups and updateList installs a fresh adapter and click listeners; reload
 * repeats those two steps. Selection state lives on each VideoFolder. editMode, adapter, folders
 * and activity are package-visible so the two click listeners can read and update them. Deleting
 * removes entries from the shared mediaItems list and then asks the menu screen to refresh.
 */
package com.lanreza.vmplayer.localmedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VideoFolderFragment extends Fragment implements View.OnClickListener {
    private View loadingView;
    private ExpandableListView listView;
    VideoFolderAdapter adapter;
    private Button selectButton;
    private Button deleteButton;
    private View deleteLayout;
    private TextView emptyView;
    MainActivity activity;
    /**
     * The same list object as the menu screen's mediaItems, so removals here change what other
     * screens see.
     */
    private List videos;
    /**
     * Rebuilt from videos on each load. Positions in it are the group positions used by the
     * adapter and the listeners.
     */
    List folders;
    private boolean allSelected = false;
    /**
     * The group click listener reads this to choose between toggling selection and expanding.
     */
    boolean editMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_video_folder_fragment, container, false);
        activity = BaseApplication.getInstance().getMainActivity();
        loadingView = view.findViewById(R.id.loadingProgressBar);
        listView = (ExpandableListView) view.findViewById(R.id.explistview);

        deleteLayout = view.findViewById(R.id.layDelete);
        selectButton = (Button) view.findViewById(R.id.btnSelect);
        selectButton.setOnClickListener(this);
        deleteButton = (Button) view.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        emptyView = (TextView)view.findViewById(R.id.tvEmpty);
        emptyView.setVisibility(View.GONE);

        // Folders must exist before updateList runs, so that the empty text and the adapter
        // reflect them.
        loadFolders();
        updateList();

        return view;
    }

    /**
     * Rebuilds folders from the menu screen's mediaItems. Each video joins the folder whose path
     * equals its parent directory, or starts a new folder. Folders are then sorted by name and
     * each folder's videos by title. Any exception stops the pass and keeps the folders built so
     * far.
     */
    private void loadFolders() {
        try {
            folders = new ArrayList();
            videos = activity.getMenuScreen().mediaItems;
            Iterator it = videos.iterator();
            while(it.hasNext()) {
                VideoItem2 vi = (VideoItem2)it.next();
                File file = new File(vi.getPath());
                File folder = file.getParentFile();
                if (!addToFolder(vi)) {
                    VideoFolder vf = new VideoFolder(folder.getName(), folder.getAbsolutePath());
                    vf.getVideos().add(vi);
                    folders.add(vf);
                }
            }

            Collections.sort(folders);

            it = folders.iterator();
            while(it.hasNext()) {
                VideoFolder vf = (VideoFolder)it.next();
                Collections.sort(vf.getVideos());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that appends vi to the first folder whose stored path equals the parent's
     * getPath string, and returns false when none matches so the caller starts a new folder.
     * loadFolders stores getAbsolutePath, so the two strings match for absolute media paths.
     */
    private boolean addToFolder(VideoItem2 vi) {
        boolean ret = false;
        File file = new File(vi.getPath());
        // A path without a parent gives null here, and the getPath call below then throws, ending
        // the loadFolders pass.
        File folder = file.getParentFile();
        Iterator it = folders.iterator();
        while (it.hasNext()) {
            VideoFolder vf = (VideoFolder)(it.next());
            if (folder.getPath().equals(vf.getPath())) {
                vf.getVideos().add(vi);
                ret = true;
                break;
            }
        }
        return ret;
    }

    private void updateList() {
        if (folders == null || folders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Each call replaces the adapter, so the new adapter starts with edit mode off and the
        // listeners are bound to this fragment again.
        adapter = new VideoFolderAdapter(activity, folders);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new VideoFolderChildClickListener(this));
        listView.setOnGroupClickListener(new VideoFolderGroupClickListener(this));
    }

    public void reload() {
        // Does nothing until onCreateView has created the adapter.
        if (adapter != null) {
            loadFolders();
            updateList();
        }
    }

    /**
     * Recomputes the button labels from folder selections after a single toggle. Example: three
     * folders with two selected give "Select All" and "Delete(2)". With no folders, all_checked
     * stays true and the label reads "UnSelect All".
     */
    final void updateButtons() {
        int count = 0;
        boolean all_checked = true;
        Iterator it = folders.iterator();
        while (it.hasNext()) {
            VideoFolder vf = (VideoFolder) it.next();
            if (all_checked && !vf.isSelected()) {
                all_checked = false;
            }
            if (vf.isSelected()) {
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
        // Returns false and changes nothing until the view, and with it the adapter, exist.
        if (adapter != null) {
            for (int index = 0; index < folders.size(); index++) {
                // Groups are collapsed first because in edit mode a group tap toggles selection
                // instead of expanding, so an open group could not be closed by tapping.
                listView.collapseGroup(index);
            }
            this.editMode = editMode;
            if (this.editMode) {
                // The delete bar appears only when there is something to select.
                if (folders != null && !folders.isEmpty()) {
                    deleteLayout.setVisibility(View.VISIBLE);
                }
            } else {
                deleteLayout.setVisibility(View.GONE);
                // Leaving edit mode clears every selection, so the next session starts with none.
                selectAll(false);
            }
            adapter.setEditMode(this.editMode);
            adapter.notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    /**
     * Sets every folder's flag to checked and labels the buttons directly. When selecting, the
     * delete count equals folders.size().
     */
    private void selectAll(boolean checked) {
        if (folders != null) {
            allSelected = checked;
            Iterator it = folders.iterator();
            while (it.hasNext()) {
                VideoFolder si = (VideoFolder) it.next();
                si.setSelected(checked);
            }
            adapter.notifyDataSetChanged();
            if (allSelected) {
                selectButton.setText("UnSelect All");
                deleteButton.setText("Delete(" + folders.size() + ")");
            } else {
                selectButton.setText("Select All");
                deleteButton.setText("Delete");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == selectButton) {
            // The select button toggles between all and none, based on the last known allSelected.
            selectAll(!allSelected);
        } else if (v == deleteButton) {
            if (folders != null) {
                boolean isSelected = false;
                boolean failed = false;
                // Each selected folder's directory is passed to ListViewUtil.deleteFile, and its
                // videos whose files are gone are removed from the shared list. The folders list
                // itself is left as is.
                for (int index = 0; index < folders.size(); index++) {
                    VideoFolder vf = (VideoFolder) folders.get(index);
                    if (vf.isSelected()) {
                        String deleteFilePath = vf.getPath();
                        File ff = new File(deleteFilePath);
                        ListViewUtil.deleteFile(ff);
                        isSelected = true;
                        Iterator it = vf.getVideos().iterator();
                        while(it.hasNext()) {
                            VideoItem2 vi = (VideoItem2)it.next();
                            if (new File(vi.getPath()).exists()) {
                                // A single video file still present after the directory delete
                                // marks the whole action as failed.
                                failed = true;
                            } else {
                                videos.remove(vi);
                            }
                        }
                    }
                }
                if (isSelected) {
                    Toast.makeText(activity, failed ? "Delete failed" : "Delete success", Toast.LENGTH_LONG).show();
                    // The menu screen is flagged as changed and asked to refresh, so lists built
                    // from mediaItems catch up.
                    activity.getMenuScreen().setDataChanged(true);
                    activity.getMenuScreen().refreshVideos(false);
                } else {
                    Toast.makeText(activity, "Please select a video folder", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
