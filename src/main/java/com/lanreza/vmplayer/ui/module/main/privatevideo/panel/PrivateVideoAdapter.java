/*
 * Adapter for the private video list, holding a local copy of the private video store's list that
 * reloadVideos refreshes. Each row is bound in getView through a ViewHolder kept on the row's tag,
 * showing a default cover or a loaded thumbnail, the name without extension and the size in MB.
 * Option button taps go through VideoOptionClickListener to the VideoActionListener given to the
 * constructor, carrying the row position.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoManager;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoStore;
import com.lanreza.vmplayer.api.model.MediaFile;
import com.lanreza.vmplayer.api.model.ResultList;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.player.video.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class PrivateVideoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Created in the constructor and afterwards only cleared and refilled.
     */
    private List videos;
    protected ResultList videoSource;
    /**
     * Package-private so VideoOptionClickListener can read it; a null listener makes option taps
     * do nothing.
     */
    VideoActionListener actionListener;

    /**
     * Stored as the row's tag so recycled rows reuse their looked-up views.
     */
    static class ViewHolder {
        public long videoId;
        public ImageView cover;
        public TextView duration;
        public TextView nameView;
        public TextView sizeView;
        public ImageView optionButton;
    }

    public PrivateVideoAdapter(Context ctx, VideoActionListener listener) {
        super();
        context = ctx;
        inflater = LayoutInflater.from(context);
        actionListener = listener;
        videos = new ArrayList();
        reloadVideos();
    }

    /**
     * A null list or null item list leaves the adapter empty, so getCount returns 0 and the
     * fragment shows its empty tips.
     */
    public void reloadVideos() {
        videoSource = null;
        videos.clear();
        videoSource = ((PrivateVideoStore) PrivateVideoManager.getInstance(context).getService()).getList();
        if (videoSource != null && videoSource.getItems() != null) {
            videos.addAll(videoSource.getItems());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Returns the position itself, not a video; callers fetch the video from the store by index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_private_video_list_item, parent, false);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_video_img);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.tv_video_duration);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_video_name);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.tv_video_size);
            viewHolder.optionButton = (ImageView) convertView.findViewById(R.id.iv_option);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A fresh listener is set on each bind because a recycled row may now stand for a
        // different position.
        viewHolder.optionButton.setOnClickListener(new VideoOptionClickListener(this, position));
        MediaFile video = (MediaFile) videos.get(position);
        viewHolder.videoId = video.getTimestamp();
        // The default cover is set before any thumbnail load so a recycled row does not keep the
        // previous video's image.
        viewHolder.cover.setImageResource(R.drawable.video_default_cover);
        if (video.getFooter() != null) {
            // A positive timestamp picks the id-based load, otherwise the path-based one; with no
            // footer data the default cover stays.
            if (viewHolder.videoId > 0) {
                ThumbnailLoader.getInstance(context).loadThumbnailByIdWithData(video.getTimestamp(), video.getFooter(), viewHolder.cover);
            } else {
                ThumbnailLoader.getInstance(context).loadThumbnailByPathWithData(video.getPath(), video.getFooter(), viewHolder.cover);
            }
        }
        viewHolder.duration.setText("");
        viewHolder.nameView.setText(FileUtils.stripExtensionOrSelf(video.getFileName()));
        // getLastPosition is used as a byte count: 5242880 / 1024 / 1024 = 5.0, shown as "5.00
        // MB"; String.format uses the default locale, so the decimal mark can differ.
        double size = video.getLastPosition() / 1024.0 / 1024.0;
        viewHolder.sizeView.setText(String.format("%.2f", size) + " MB");
        return convertView;
    }

    public interface VideoActionListener {
        void onOptionClick(int indx);
    }

}
