/*
 * Backs the local music ListView with its own copy of the songs held by the music database cache,
 * refreshed on each loadItems call. Rows are built once with a ViewHolder kept in the view tag,
 * then rebound with album art, title, artist and a highlight that follows the ListView's checked
 * row. A tap on a row's option button goes to the OptionClickListener with that row's position.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Package-private so ItemOptionClickListener can read it; when null, option taps are ignored.
     */
    OptionClickListener optionListener;
    private List items;

    public LocalMusicAdapter(Context context, ListView listView, OptionClickListener optionClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        optionListener = optionClickListener;
        items = new ArrayList();
        // Loading in the constructor gives the list rows before the fragment's first reloadList.
        loadItems();
    }

    /**
     * Copies the cache list into items rather than keeping its reference, so rows change only
     * here. A null cache list leaves the adapter empty, and notifyDataSetChanged then redraws the
     * ListView.
     */
    public void loadItems() {
        items.clear();
        List list = ((MusicDbCache) MusicCacheManager.getInstance(context).getService()).getItems();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_local_music_list_item, viewGroup, false);
            viewHolder.playMark = (TextView) view.findViewById(R.id.tv_play_mark);
            viewHolder.albumImage = (ImageView) view.findViewById(R.id.iv_album_img);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tv_music_name);
            viewHolder.singerText = (TextView) view.findViewById(R.id.tv_singer_name);
            viewHolder.optionButton = (ImageView) view.findViewById(R.id.iv_option);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Set on every bind, not only on inflate, because a recycled row may now show a different
        // position.
        viewHolder.optionButton.setOnClickListener(new ItemOptionClickListener(this, i));
        PrivateVideoRecord song = (PrivateVideoRecord) items.get(i);
        viewHolder.songId = song.getDateAdded();
        Bitmap bitmap = AlbumArtLoader.getInstance(context).loadBitmap(song);
        // When loadBitmap returns null the default drawable is shown; the loader's change callback
        // later posts a reload that binds the row again.
        if (bitmap != null) {
            viewHolder.albumImage.setImageBitmap(bitmap);
        } else {
            viewHolder.albumImage.setImageResource(R.drawable.local_music_album_default);
        }
        // The title is getFolder() passed through stripExtensionOrSelf, the same transform
        // LocalMusicFragment uses to prefill the rename dialog.
        viewHolder.nameText.setText(FileUtils.stripExtensionOrSelf(song.getFolder()));
        viewHolder.singerText.setText(song.getArtist());
        // The checked row is the song that is currently playing
        if (listView.isItemChecked(i)) {
            viewHolder.playMark.setBackgroundColor(Color.parseColor("#39B0F3"));
            viewHolder.nameText.setTextColor(Color.parseColor("#39b0f3"));
            viewHolder.singerText.setTextColor(Color.parseColor("#39b0f3"));
        } else {
            // All three colors are reset here because a recycled view may still carry the
            // highlight of the playing row.
            viewHolder.playMark.setBackgroundColor(Color.parseColor("#00000000"));
            viewHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.singerText.setTextColor(Color.parseColor("#ffffff"));
        }
        return view;
    }

    /**
     * Kept in the row's tag so findViewById runs only once per inflated view.
     */
    static class ViewHolder {
        public long songId;
        public TextView playMark;
        public ImageView albumImage;
        public TextView nameText;
        public TextView singerText;
        public ImageView optionButton;

        ViewHolder() {
        }
    }

    /**
     * Implemented by LocalMusicFragment, which opens the song menu for the given position.
     */
    public interface OptionClickListener {
        void onOptionClick(int i);
    }
}
