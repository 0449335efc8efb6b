/*
 * Backs the import screen's song list with the items held by the music cache service, showing
 * album art, a name, the artist and a radio tick for each row. reloadData refills the adapter's
 * own list from the cache and notifies the view; the constructor calls it once. The tick is not
 * stored in the adapter. getView reads it from the ListView's checked state through
 * updateCheckState, so a change in checked state appears only after the row is redrawn or
 * updateCheckState is called with that row's option view.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicDbCache;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;

import java.util.ArrayList;
import java.util.List;

public class PlaylistImportAdapter extends BaseAdapter {

    private Context context;
    /**
     * A list owned by this adapter; reloadData clears and refills it rather than keeping the
     * cache's list.
     */
    private List songs;
    private LayoutInflater inflater;
    private ListView listView;

    public PlaylistImportAdapter(Context context, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        this.songs = new ArrayList();
        reloadData();
    }

    public void reloadData() {
        songs.clear();
        MusicDbCache cache = (MusicDbCache)MusicCacheManager.getInstance(context).getService();
        List list = cache.getItems();
        // A null item list from the cache leaves the adapter empty, but the view is still
        // notified.
        if (list != null) {
            songs.addAll(list);
        }
        notifyDataSetChanged();
    }

    public PrivateVideoRecord getSong(int position) {
        return (PrivateVideoRecord)songs.get(position);
    }

    @Override
    public int getCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the song; getSong returns the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_playlist_import_music_list_item, parent, false);
            viewHolder.playMarkView = (TextView)convertView.findViewById(R.id.tv_play_mark);
            viewHolder.albumImageView = (ImageView)convertView.findViewById(R.id.iv_album_img);
            viewHolder.musicNameView = (TextView)convertView.findViewById(R.id.tv_music_name);
            viewHolder.singerNameView = (TextView)convertView.findViewById(R.id.tv_singer_name);
            viewHolder.optionView = (ImageView)convertView.findViewById(R.id.iv_option);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Rows are recycled through ViewHolder, so each field below is set again on every call.
        // songId takes the song's getDateAdded value.
        PrivateVideoRecord song = (PrivateVideoRecord)songs.get(position);
        viewHolder.songId = song.getDateAdded();

        // Falls back to the default album drawable when loadBitmap returns null, so a recycled row
        // does not keep the previous song's art.
        Bitmap bitmap = AlbumArtLoader.getInstance(context).loadBitmap(song);
        if (bitmap != null) {
            viewHolder.albumImageView.setImageBitmap(bitmap);
        } else {
            viewHolder.albumImageView.setImageResource(R.drawable.local_music_album_default);
        }
        viewHolder.musicNameView.setText(FileUtils.stripExtensionOrSelf(song.getFolder()));
        viewHolder.singerNameView.setText(song.getArtist());
        updateCheckState(position, viewHolder.optionView);
        return convertView;
    }

    public void updateCheckState(int position, ImageView optionView) {
        // Checked rows get the blue checked tick and all other rows the unchecked one.
        if (listView.isItemChecked(position) == true) {
            optionView.setImageResource(R.drawable.radio_tick_blue_checked);
        } else {
            optionView.setImageResource(R.drawable.radio_tick_blue_unchecked);
        }
    }

    static class ViewHolder {
        public long songId;
        public TextView playMarkView;
        public ImageView albumImageView;
        public TextView musicNameView;
        public TextView singerNameView;
        public ImageView optionView;
    }
}
