/*
 * Backs the multi-choice list of scanned videos that can be moved into private storage.
 * reloadVideos copies the items of the scan cache and then notifies the list. On KitKat and later
 * it first drops any file that cannot be read and written or that lies on secondary storage.
 * Checked state is kept by the ListView, not here: getView and updateCheckIcon only read it to
 * pick the tick icon, and callers fetch the chosen video by position with getVideo.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanCache;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanManager;
import com.lanreza.vmplayer.api.media.DeviceUtils;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.media.StoragePaths;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.api.player.video.ThumbnailLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrivateVideoImportAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Raw list of VideoInfo, refilled in place by reloadVideos and never null after construction.
     */
    private List videos;

    static class ViewHolder {
        public ImageView optionIcon;
        public ImageView thumbnail;
        public TextView durationText;
        public TextView nameText;
        public TextView sizeText;
        /**
         * Holds the video's getDateAdded value, which getView uses to choose between loading the
         * thumbnail by id or by path.
         */
        public long videoId;
    }

    public PrivateVideoImportAdapter(Context context, ListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        videos = new ArrayList();
        // Fills the list during construction, so the first layout already has rows.
        reloadVideos();
    }


    public void reloadVideos() {
        videos.clear();
        VideoScanCache cache = (VideoScanCache) VideoScanManager.getInstance(context).getService();
        List cached = cache.getItems();
        if (cached != null) {
            // Before KitKat every cached item is shown unfiltered.
            if (DeviceUtils.isPreKitKat()) {
                videos.addAll(cached);
            } else {
                List copy = new ArrayList();
                copy.addAll(cached);
                List readable = filterUnreadable(copy);
                if (readable != null) {
                    videos.addAll(readable);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list with only the videos whose getPath3 file exists, is readable and
     * writable, and is not on a secondary storage path. A null argument yields null, which
     * reloadVideos checks for. For example, a readable and writable file on secondary storage is
     * still dropped.
     */
    private List filterUnreadable(List videos) {
        List list = null;
        if (videos != null) {
            list = new ArrayList();
            for (VideoInfo video : (List<VideoInfo>) videos) {
                File file = new File(video.getPath3());
                if (file.exists() && file.canRead() && file.canWrite()) {
                    if (!StoragePaths.isSecondaryStoragePath(video.getPath3())) {
                        list.add(video);
                    }
                }
            }
        }
        return list;
    }

    public VideoInfo getVideo(int index) {
        // The index must lie between 0 and getCount()-1, or the list throws
        // IndexOutOfBoundsException.
        return (VideoInfo) videos.get(index);
    }

    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    public Object getItem(int i) {
        // Returns the boxed position, not the video; getVideo returns the item itself.
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_private_video_import_list_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_video_img);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_video_duration);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_video_size);
            holder.optionIcon = (ImageView) convertView.findViewById(R.id.iv_option);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoInfo video = (VideoInfo) this.videos.get(position);
        // A positive value loads the thumbnail by id; zero or less falls back to the file path.
        holder.videoId = video.getDateAdded();
        // The default cover is set first, so a recycled row shows it rather than the previous
        // video's image while no thumbnail has been set.
        holder.thumbnail.setImageResource(R.drawable.video_default_cover);
        if (holder.videoId > 0) {
            ThumbnailLoader.getInstance(context).loadThumbnailById(video.getDateAdded(), holder.thumbnail);
        } else {
            ThumbnailLoader.getInstance(context).loadThumbnailByPath(video.getPath3(), holder.thumbnail);
        }
        holder.durationText.setText("");
        holder.nameText.setText(FileUtils.stripExtensionOrSelf(video.getFolder()));
        // Converts bytes to megabytes with two decimals, so 5,242,880 bytes gives "5.00 MB".
        // String.format uses the default locale, so the decimal separator may be a comma.
        holder.sizeText.setText(String.format("%.2f", video.getSize() / 1024.0 / 1024.0) + " MB");
        updateCheckIcon(position, holder.optionIcon);
        return convertView;
    }

    public void updateCheckIcon(int index, ImageView iconView){
        // Reads the checked state from the ListView, which owns it in multiple-choice mode.
        if(listView.isItemChecked(index)) {
            iconView.setImageResource(R.drawable.radio_tick_blue_checked);
        } else{
            iconView.setImageResource(R.drawable.radio_tick_blue_unchecked);
        }
    }

}
