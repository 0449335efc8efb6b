/*
 * Feeds the music player's current queue into the playing list, one row per queued item. reload
 * copies the items of the playing list held by PlayingListManager's service into a local list,
 * which getCount and getView read by position. getView highlights whichever row the given ListView
 * reports as checked, so the checked state set by the owning fragment decides the highlight. Each
 * remove button carries a PlayingRemoveClickListener holding its row's position.
 */
package com.lanreza.vmplayer.ui.module.main.playing;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.model.QueueBase;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListStore;
import com.lanreza.vmplayer.api.media.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayingListAdapter extends BaseAdapter {
    static class ViewHolder {
        public long id;
        public TextView markView;
        public TextView nameView;
        public ImageView removeButton;
    }

    public interface OnRemoveListener {
        void onRemove(int i);
    }

    /**
     * Queue as last fetched; it is used only as the source of items on reload.
     */
    private QueueBase playlist;
    /**
     * Kept so getView can read which row is checked.
     */
    private ListView listView;
    /**
     * Package-visible so the remove click listener can reach it.
     */
    OnRemoveListener listener;
    private List items;
    private LayoutInflater inflater;
    private Context context;

    public PlayingListAdapter(Context c, ListView v, OnRemoveListener l) {
        this.context = c;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = v;
        this.listener = l;
        this.items = new ArrayList();
        reload();
    }

    public void reload() {
        this.playlist = null;
        // Cleared first, so a null queue or null item list leaves the view empty instead of
        // showing the previous rows.
        this.items.clear();
        this.playlist = ((PlayingListStore) PlayingListManager.getInstance(this.context).getService()).getPlayingList();
        if (!(this.playlist == null || this.playlist.getItems() == null)) {
            this.items.addAll(this.playlist.getItems());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Returns the boxed position, not the queued item.
     */
    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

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
            view = this.inflater.inflate(R.layout.fragment_music_playing_list_item, parent, false);
            holder.markView = (TextView) view.findViewById(R.id.tv_play_mark);
            holder.nameView = (TextView) view.findViewById(R.id.tv_music_name);
            holder.removeButton = (ImageView) view.findViewById(R.id.iv_remove_music);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Rebound on every call, since a recycled row may now be at a different position.
        holder.removeButton.setOnClickListener(new PlayingRemoveClickListener(this, position));
        // Every queued item must be a PrivateVideoRecord, or this cast throws.
        PrivateVideoRecord music = (PrivateVideoRecord) this.items.get(position);
        holder.id = music.getDateAdded();
        // The row label is the folder value passed through FileUtils.stripExtensionOrSelf, then "
        // - ", then the artist.
        holder.nameView.setText(FileUtils.stripExtensionOrSelf(music.getFolder()) + " - " + music.getArtist());
        // The checked row is the one currently playing
        if (this.listView.isItemChecked(position)) {
            holder.markView.setBackgroundColor(Color.parseColor("#39B0F3"));
            holder.nameView.setTextColor(Color.parseColor("#39b0f3"));
        } else {
            holder.markView.setBackgroundColor(Color.parseColor("#00000000"));
            holder.nameView.setTextColor(Color.parseColor("#83939d"));
        }
        return view;
    }
}
