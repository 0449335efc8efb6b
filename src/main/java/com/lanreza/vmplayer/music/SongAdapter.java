/*
 * Feeds a list of Song objects to a ListView, one music_detail_item row per song showing its name
 * and duration. Rows are recycled: a new row is inflated only when the ListView offers none. Its
 * ViewHolder, kept in the view tag, saves repeated findViewById lookups.
 */
package com.lanreza.vmplayer.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;

import java.util.List;

public class SongAdapter extends BaseAdapter {
    private List songs;

    private LayoutInflater inflater;

    private static class ViewHolder {
        TextView name;
        TextView description;
    }

    public SongAdapter(List songs) {
        inflater = LayoutInflater.from(BaseApplication.getInstance()
                .getApplicationContext());
        this.songs = songs;
    }

    @Override
    public int getCount() {
        // The list must not be null. AlbumDetailPage builds this adapter only from a non-empty
        // list.
        return this.songs.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the Song. AlbumItemClickListener reads the song from the
        // album's list instead.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        ViewHolder holder;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.music_detail_item,
                    null);
            holder = new ViewHolder();
            contentView.setTag(holder);
            holder.name = (TextView) contentView.findViewById(R.id.item_name);
            holder.description = (TextView) contentView.findViewById(R.id.item_des);

        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        holder.name.setText(((Song) songs.get(position)).getName());
        holder.description.setText(((Song) songs.get(position)).getDuration());
        return contentView;
    }

}
