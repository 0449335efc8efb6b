/*
 * Feeds the local video list. It copies the scanned items out of the video scan cache into its own
 * list, then binds each row to a recycled view holder. Binding covers the thumbnail, the name
 * without its extension and the size in megabytes. Taps on a row's option button are sent back,
 * with the row position, through OnItemOptionListener, which the hosting fragment implements.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanCache;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanManager;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.api.player.video.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoAdapter extends BaseAdapter {
  private Context context;
  private LayoutInflater inflater;
  /**
   * Holds VideoInfo items, not the cache's list. It is never null after construction, and
   * reloadVideos replaces its contents in place.
   */
  private List videos;
  OnItemOptionListener listener;

  public LocalVideoAdapter(Context context, OnItemOptionListener listener) {
    this.context = context;
    inflater = LayoutInflater.from(this.context);
    this.listener = listener;
    videos = new ArrayList<>();
    reloadVideos();
  }

  public void reloadVideos() {
    videos.clear();
    // A null result from the cache leaves the list empty, and the adapter shows zero rows.
    List tVideos = ((VideoScanCache) VideoScanManager.getInstance(context).getService()).getItems();
    if (tVideos != null) {
      videos.addAll(tVideos);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return videos == null ? 0 : videos.size();
  }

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
      convertView = inflater.inflate(R.layout.fragment_local_video_list_item, parent, false);
      viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_video_img);
      viewHolder.durationText = (TextView) convertView.findViewById(R.id.tv_video_duration);
      viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_video_name);
      viewHolder.sizeText = (TextView) convertView.findViewById(R.id.tv_video_size);
      viewHolder.optionButton = (ImageView) convertView.findViewById(R.id.iv_option);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // A fresh listener is attached on every bind, because a recycled row view may now stand for a
    // different position.
    viewHolder.optionButton.setOnClickListener(new OptionClickListener(this, position));

    VideoInfo tVideoInfo = (VideoInfo) videos.get(position);
    // The value from getDateAdded is the thumbnail lookup key. Positive values load by id, and
    // zero or negative values fall back to loading by getPath3.
    viewHolder.videoId = tVideoInfo.getDateAdded();
    // The row is reset to the default cover first, so a recycled row does not keep the previous
    // video's image.
    viewHolder.thumbnail.setImageResource(R.drawable.video_default_cover);
    // 使用视频缩略图加载框架
    if (viewHolder.videoId > 0) {
      ThumbnailLoader.getInstance(context).loadThumbnailById(tVideoInfo.getDateAdded(), viewHolder.thumbnail);
    } else {
      ThumbnailLoader.getInstance(context).loadThumbnailByPath(tVideoInfo.getPath3(), viewHolder.thumbnail);
    }
    viewHolder.durationText.setText("");
    // 视频文件名显示时去掉后缀名
    viewHolder.nameText.setText(FileUtils.stripExtensionOrSelf(tVideoInfo.getFolder()));
    // getSize is divided by 1024 twice, so 1,572,864 becomes 1536.0 KB and then 1.50 MB. "%.2f"
    // uses the default locale, so the decimal separator may be a comma.
    double tSizeKB = tVideoInfo.getSize() / 1024.0;
    double tSizeMB = tSizeKB / 1024.0;

    viewHolder.sizeText.setText(String.format("%.2f", tSizeMB) + " MB");
    return convertView;
  }

  /**
   * Stored as the row view's tag when the row is inflated, so later binds can skip findViewById.
   */
  static class ViewHolder {
    public long videoId;
    public ImageView thumbnail;
    public TextView durationText;
    public TextView nameText;
    public TextView sizeText;
    public ImageView optionButton;
  }

  /**
   * Receives the position of the row whose option button was tapped.
   */
  public interface OnItemOptionListener {
    public void onItemOption(int position);
  }
}
