/*
 * Feeds an ExpandableListView with one group row per folder and one child row per video in that
 * folder, both read by position from the folder list given at construction. Child rows show title,
 * formatted size, date and a thumbnail. Group rows show name, path and video count, or a selection
 * mark in place of the count while edit mode is on. Edit mode is only a flag here, and the owner
 * must call notifyDataSetChanged after changing it so the rows are rebuilt.
 */
package com.lanreza.vmplayer.localmedia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.util.FormatUtils;
import com.lanreza.vmplayer.api.media.MediaHelper;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class VideoFolderAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference. The fragment builds a new list and a new adapter on reload rather than
     * changing this one.
     */
    private List folders = null;
    private boolean editMode = false;
    private SimpleDateFormat dateFormat;

    public VideoFolderAdapter(Activity activity, List folders) {
        inflater = LayoutInflater.from(activity);
        this.folders = folders;
        // Uses the default locale and time zone, since none is passed.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((VideoFolder)folders.get(groupPosition)).getVideos().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is never reused.
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.local_video_item, null);
        ImageView itemImage = (ImageView) itemView.findViewById(R.id.item_image);
        TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
        TextView itemDes = (TextView) itemView.findViewById(R.id.item_des);
        TextView itemTime = (TextView) itemView.findViewById(R.id.item_time);

        VideoItem2 vi = (VideoItem2)((VideoFolder)folders.get(groupPosition)).getVideos().get(childPosition);
        itemName.setText(vi.getTitle());
        // The size string is parsed as a long outside the try block, so a non-numeric size throws
        // from this method.
        itemDes.setText(FormatUtils.formatFileSize(Long.valueOf(vi.getSize()).longValue()));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(vi.getDate());
        itemTime.setText(dateFormat.format(c.getTime()));
        try {
            // Audio paths get a fixed image. For other files, a media id of -1 loads the thumbnail
            // from the file path, and any other id looks the thumbnail up by that id.
            if (MediaHelper.isAudioFile(vi.getPath())) {
                itemImage.setImageResource(R.drawable.image_default_song);
            } else {
                if (vi.getMediaId() == -1) {
                    BaseApplication.getInstance().getMainActivity().getThumbLoader().loadFileThumb(
                            vi.getPath(), itemImage);
                } else {
                    BaseApplication.getInstance().getMainActivity().getThumbLoader().loadVideoThumb(vi.getMediaId(), itemImage);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((VideoFolder)folders.get(groupPosition)).getVideos().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return folders.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return folders.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewGroup groupView = (ViewGroup) inflater.inflate(R.layout.local_video_folder_group, null);
        ImageView itemRight = (ImageView) groupView.findViewById(R.id.item_right);
        TextView itemName = (TextView)groupView.findViewById(R.id.item_name);
        TextView itemDes = (TextView)groupView.findViewById(R.id.item_des);
        TextView itemNum = (TextView)groupView.findViewById(R.id.item_num);
        VideoFolder vf = (VideoFolder) folders.get(groupPosition);

        itemName.setText(vf.getName());
        itemDes.setText(vf.getPath());
        itemNum.setText(String.valueOf(vf.getVideos().size()));
        itemNum.setVisibility(View.VISIBLE);

        // In edit mode the selection mark replaces the count only for folders whose path is not
        // blank per ListViewUtil.isBlank. Other groups keep the expand arrow.
        if (editMode && !ListViewUtil.isBlank(vf.getPath())) {
            itemNum.setVisibility(View.GONE);
            if (vf.isSelected()) {
                itemRight.setImageResource(R.drawable.ic_selected);
            } else {
                itemRight.setImageResource(R.drawable.ic_unselect);
            }
        } else {
            if (isExpanded) {
                itemRight.setImageResource(R.drawable.filter_up);
            } else {
                itemRight.setImageResource(R.drawable.filter_down);
            }
        }
        return groupView;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, so the list view never switches to an adapter-driven empty
        // state. The fragment toggles its own empty text instead.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setEditMode(boolean beditMode) {
        this.editMode = beditMode;
    }
}
