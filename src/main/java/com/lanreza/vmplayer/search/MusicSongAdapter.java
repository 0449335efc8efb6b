/*
 * List adapter for song search results; each row shows a thumbnail, the song name and an
 * underlined line with the album name and its song count. A row is inflated once and its child
 * views are kept in a MusicSongViewHolder tag. Each getView call rebinds the text and image and
 * attaches a new click listener to the album line.
 */
package com.lanreza.vmplayer.search;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.music.Song;
import com.lanreza.vmplayer.util.ImageOptions;

import java.util.List;

public class MusicSongAdapter extends BaseAdapter {

    private List items;
    private String keyword;
    private LayoutInflater inflater = LayoutInflater.from(BaseApplication
            .getInstance().getApplicationContext());

    public MusicSongAdapter(List items, String keyword) {
        this.items = items;
        this.keyword = keyword;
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
        MusicSongViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.search_vm_song_item, null);
            viewHolder = new MusicSongViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.item_image);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.item_name);
            viewHolder.descView = (TextView) convertView
                    .findViewById(R.id.item_des);
        } else {
            viewHolder = (MusicSongViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(((Song) items.get(position)).getName());
        // Example: album "Hits" with getSongCount() 12 gives "Hits(12 songs)", with no space
        // before the bracket.
        String sourceName = ((Song) items.get(position)).getAlbum() + "("
                + ((Song) items.get(position)).getSongCount() + " songs)";
        // Html.fromHtml turns the <u> wrapper into an underline span. The album text inside is
        // parsed as HTML as well, so markup characters in it are interpreted.
        viewHolder.descView.setText(Html.fromHtml("<u>" + sourceName + "</u>"));
        // Each bind creates a new SongDescClickListener, replacing the one left from the row's
        // previous item.
        viewHolder.descView.setOnClickListener(new SongDescClickListener(this));

        // Uses the main activity's image loader, like the other result adapters, with
        // image_default_music as the placeholder.
        BaseApplication
                .getInstance()
                .getMainActivity()
                .getImageLoader()
                .displayImage(((Song) items.get(position)).getThumbnail(),
                        viewHolder.thumbnail,
                        ImageOptions.forDrawable(R.drawable.image_default_music));

        return convertView;
    }

    private static class MusicSongViewHolder {
        ImageView thumbnail;
        TextView nameView;
        TextView descView;
    }

}
