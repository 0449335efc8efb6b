/*
 * Feeds a flat ListView with one row per media item from the list given at construction, showing
 * title, formatted size, date and a thumbnail. In edit mode each row also shows a selected or
 * unselected mark. setEditMode only sets the flag, which takes effect once the owner calls
 * notifyDataSetChanged.
 */
package com.lanreza.vmplayer.localmedia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.util.FormatUtils;
import com.lanreza.vmplayer.api.media.MediaHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The same list object the fragment holds, so removals there show after notifyDataSetChanged
     * without a new adapter.
     */
    private List items;
    private boolean editMode = false;
    private SimpleDateFormat dateFormat;

    public VideoListAdapter(Activity activity, List items) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row, and convertView is never reused.
        View itemView = inflater.inflate(R.layout.local_video_item, null);
        ImageView itemImage = (ImageView) itemView.findViewById(R.id.item_image);
        TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
        TextView itemDes = (TextView) itemView.findViewById(R.id.item_des);
        TextView itemTime = (TextView) itemView.findViewById(R.id.item_time);

        VideoItem2 vi = (VideoItem2) items.get(position);

        itemName.setText(vi.getTitle());
        // The size text is parsed outside the try block, so a non-numeric size throws from
        // getView.
        itemDes.setText(FormatUtils.formatFileSize(Long.valueOf(vi.getSize()).longValue()));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(vi.getDate());
        itemTime.setText(dateFormat.format(c.getTime()));
        try {
            if (MediaHelper.isAudioFile(vi.getPath())) {
                itemImage.setImageResource(R.drawable.image_default_song);
            } else {
                // A media id of -1 loads the thumbnail from the file path, and any other id looks
                // it up by id. Audio paths skip both and get a fixed image.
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

        ImageView ivSelected = (ImageView) itemView.findViewById(R.id.ivSelect);
        // Outside edit mode the mark is removed from the layout entirely with GONE.
        if (editMode) {
            ivSelected.setVisibility(View.VISIBLE);
            if (vi.isSelected()) {
                ivSelected.setImageResource(R.drawable.ic_selected);
            } else {
                ivSelected.setImageResource(R.drawable.ic_unselect);
            }
        } else {
            ivSelected.setVisibility(View.GONE);
        }
        return itemView;
    }

    public void setEditMode(boolean beditMode) {
        this.editMode = beditMode;
    }
}
