/*
 * Adapter for channel search results, sized so two square thumbnails fit across the screen width.
 * While the loading flag is set, the last position is drawn as a single shared FooterView instead
 * of a channel. The flag and footer are reached through isLoading, setLoading, getFooter and
 * setFooterState. Otherwise rows are inflated once, cached in a YChannelViewHolder and rebound
 * with the title, subscriber count and thumbnail.
 */
package com.lanreza.vmplayer.search;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.util.FooterView;
import com.lanreza.vmplayer.util.ImageOptions;
import com.lanreza.vmplayer.util.ListViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YChannelAdapter extends BaseAdapter {

    private List items;
    private LayoutInflater inflater;
    private FooterView footer;
    /**
     * When true, the last position shows the footer and the item at that position is not drawn.
     */
    private boolean loading = false;
    /**
     * Holds the full screen width in pixels; it is the footer's width and the base for itemWidth.
     */
    private int columnWidth;
    private int itemWidth;
    private int itemHeight;

    public YChannelAdapter(Activity activity, List items) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
        // Thumbnail side = (screen width − 24dp) / 2. Example: on a 1080 px screen where
        // dipToPx(24) gives 72, each side is (1080 − 72) / 2 = 504 px.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        columnWidth = dm.widthPixels;
        itemWidth = (columnWidth - ListViewUtil
                .dipToPx(24, activity)) / 2;
        itemHeight = itemWidth;// 正方形显示
    }

    @Override
    public int getCount() {
        return items.size();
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
        // Example: with 20 items and loading set, position 19 returns the footer. The footer is
        // created on first use with full-screen width and wrap-content height, then reused, and
        // state 1 is applied on every such call.
        if (loading && position == items.size() - 1) {
            if (null == footer) {
                footer = new FooterView(parent.getContext());
                AbsListView.LayoutParams fp = new AbsListView.LayoutParams(
                        columnWidth, AbsListView.LayoutParams.WRAP_CONTENT);
                footer.setLayoutParams(fp);
            }
            setFooterState(1);
            convertView = footer;
            return convertView;
        }
        YChannelViewHolder viewHolder;
        // A recycled view may be the footer, which has no holder tag, so it is replaced by a new
        // row instead of being cast.
        if (null == convertView || convertView == footer) {
            convertView = inflater.inflate(R.layout.search_ychannel_item, null);
            viewHolder = new YChannelViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.item_image);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.item_name);
            viewHolder.descView = (TextView) convertView
                    .findViewById(R.id.item_des);
        } else {
            viewHolder = (YChannelViewHolder) convertView.getTag();
        }

        SearchItem channel = (SearchItem) items.get(position);
        viewHolder.nameView.setText(channel.getTitle());
        viewHolder.descView
                .setText(channel.getSubscriberCount() + " subscribers");
        // With no thumbnail URL, any pending load into this recycled ImageView is cancelled first,
        // so a slower load for the row's previous item cannot overwrite the placeholder.
        if (channel.getThumbnail() != null
                && !channel.getThumbnail().equals("")) {
            BaseApplication
                    .getInstance()
                    .getMainActivity()
                    .getImageLoader()
                    .displayImage(channel.getThumbnail(), viewHolder.thumbnail,
                            ImageOptions.forDrawable(R.drawable.image_default_music));
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.thumbnail);
            viewHolder.thumbnail.setImageResource(R.drawable.image_default_music);
        }
        // Reapplied on every bind so the image always has the square size computed in the
        // constructor. New RelativeLayout params carry no layout rules, so any rules from the
        // layout file are dropped.
        viewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,
                itemHeight));
        return convertView;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public FooterView getFooter() {
        return footer;
    }

    /**
     * Has no effect until getView has created the footer.
     */
    public void setFooterState(int state) {
        if (null != footer) {
            footer.setFooterState(state);
        }
    }

    private static class YChannelViewHolder {
        ImageView thumbnail;
        TextView nameView;
        TextView descView;
    }

}
