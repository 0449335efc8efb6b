/*
 * Feeds the saved play history into a list view, one row per history entry. reload copies the
 * entries loaded by PlayHistoryStore into a local list, and getCount, getRecord and getView read
 * that list by position. Each row's remove button gets a RemoveClickListener holding that row's
 * position, which reports back through the OnRemoveListener given at construction. removeRecord
 * then drops the entry from both the local list and the loaded history, and saves the history at
 * once.
 */
package com.lanreza.vmplayer.ui.module.main.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.api.media.DateFormatter;
import com.lanreza.vmplayer.api.player.video.ThumbnailLoader;
import com.lanreza.vmplayer.history.HistoryEntry;
import com.lanreza.vmplayer.history.HistoryList;
import com.lanreza.vmplayer.history.PlayHistoryStore;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryAdapter extends BaseAdapter {
    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        public long id;
        public ImageView thumbnail;
        public TextView durationView;
        public TextView nameView;
        public TextView dateView;
        public ImageView removeButton;
    }

    public interface OnRemoveListener {
        void onRemove(int i);
    }

    /**
     * History as last loaded; removeRecord also takes the removed entry out of its entry list
     * before saving it back.
     */
    private HistoryList history;
    /**
     * Rows shown, copied from the history's entries on each reload. It is only non-empty when
     * history and its entry list are non-null, which removeRecord relies on.
     */
    private List items;
    private LayoutInflater inflater;
    /**
     * Package-visible so RemoveClickListener can call it; when it is null, remove clicks do
     * nothing.
     */
    OnRemoveListener listener;
    private Context context;

    public PlayHistoryAdapter(Context c, OnRemoveListener l) {
        this.context = c;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = l;
        this.items = new ArrayList();
        // Loads the history at once, so the adapter already has its rows before the list first
        // asks for them.
        reload();
    }

    public void reload() {
        this.history = null;
        // Cleared first, so a null history or entry list from the store leaves no rows rather than
        // the previous ones.
        this.items.clear();
        this.history = PlayHistoryStore.load();
        if (!(this.history == null || this.history.getEntries() == null)) {
            this.items.addAll(this.history.getEntries());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for any position outside 0 to size-1, for example -1 or size.
     */
    public HistoryEntry getRecord(int position) {
        return (this.items == null || position < 0 || position >= this.items.size()) ? null : (HistoryEntry) this.items.get(position);
    }

    /**
     * Out-of-range positions are ignored. The entry is removed by object from the history's entry
     * list, and the history is written out at once. The list is not notified, so the caller
     * reloads afterwards, as the fragment's onRemove does through refresh.
     */
    public void removeRecord(int position) {
        if (this.items != null && position >= 0 && position < this.items.size()) {
            this.history.getEntries().remove(this.items.remove(position));
            PlayHistoryStore.saveNow(this.history);
        }
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Returns the boxed position, not the entry; getRecord gives the entry.
     */
    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    /**
     * Ids are positions, so they shift when a row above is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.fragment_play_history_list_item, parent, false);
            holder.thumbnail = (ImageView) view.findViewById(R.id.iv_video_img);
            holder.durationView = (TextView) view.findViewById(R.id.tv_video_duration);
            holder.nameView = (TextView) view.findViewById(R.id.tv_video_name);
            holder.dateView = (TextView) view.findViewById(R.id.tv_video_date);
            holder.removeButton = (ImageView) view.findViewById(R.id.iv_remove_history);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // A fresh listener is bound on every call, because a recycled row can now be at a
        // different position and the captured position must match the row shown.
        holder.removeButton.setOnClickListener(new RemoveClickListener(this, position));
        HistoryEntry record = (HistoryEntry) this.items.get(position);
        // Reset to the default cover before loading, so a recycled row starts from the default
        // image rather than its previous entry's thumbnail.
        holder.thumbnail.setImageResource(R.drawable.video_default_cover);
        // video is always null here, so the thumbnail is always loaded from the entry's url
        VideoInfo video = null;
        if (video != null) {
            holder.id = video.getDateAdded();
            if (holder.id > 0) {
                ThumbnailLoader.getInstance(this.context).loadThumbnailById(video.getDateAdded(), holder.thumbnail);
            } else {
                ThumbnailLoader.getInstance(this.context).loadThumbnailByPath(video.getPath3(), holder.thumbnail);
            }
            holder.durationView.setText("");
        } else {
            // Both branches clear the duration text, so a recycled row never keeps the text it
            // showed for another entry.
            holder.id = -1;
            ThumbnailLoader.getInstance(this.context).loadThumbnailByPath(record.getUrl(), holder.thumbnail);
            holder.durationView.setText("");
        }
        holder.nameView.setText(record.getName());
        holder.dateView.setText(DateFormatter.formatDate(record.getTime(), "yyyy-MM-dd HH:mm:ss"));
        return view;
    }
}
