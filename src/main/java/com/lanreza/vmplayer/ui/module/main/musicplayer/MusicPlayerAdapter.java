/*
 * Supplies one album-cover page per track of the current playing list to a ViewPager. reload
 * copies the list's items into a local list and notifies the pager. Because every page reports
 * POSITION_NONE, each reload makes the pager drop and rebuild all pages. Each page is tagged with
 * its position so the fragment can find the cover for the selected track.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.model.QueueBase;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListStore;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放适配器
 */
public class MusicPlayerAdapter extends PagerAdapter {

    private Context context;
    private QueueBase playerData;
    /**
     * Local copy of the playing list's items, created in the constructor, so getCount returns 0
     * for an empty or missing list.
     */
    private List items;

    public MusicPlayerAdapter(Context cxt) {
        context = cxt;
        items = new ArrayList();

        reload();
    }

    public void reload() {
        playerData = null;
        items.clear();
        // If the playing list or its items are null, the pager is left with no pages.
        playerData = ((PlayingListStore) PlayingListManager.getInstance(context).getService()).getPlayingList();
        if (playerData != null && playerData.getItems() != null) {
            items.addAll(playerData.getItems());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
        // all pages, so a reload also redraws every cover.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View itemView = View.inflate(context, R.layout.fragment_music_player_item, null);
        ImageView albumCover = (ImageView) itemView.findViewById(R.id.iv_album_cover);
        PrivateVideoRecord record = (PrivateVideoRecord) items.get(position);

        // Falls back to the default disc image when the loader gives no bitmap for this track.
        Bitmap art = AlbumArtLoader.getInstance(context).loadBitmap(record);
        if (art != null) {
            albumCover.setImageBitmap(art);
            Log.v("MusicPlayerAdapter", "setImageBitmap: " + position);
        } else {
            albumCover.setImageResource(R.drawable.music_player_detail_disc_default_big);
            Log.v("MusicPlayerAdapter", "setImageBitmap: " + position);
        }

        // The Integer position tag is how updateStylusAnimation finds this page with
        // findViewWithTag.
        itemView.setTag(position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
