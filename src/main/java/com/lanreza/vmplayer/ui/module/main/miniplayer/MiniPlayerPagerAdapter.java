/*
 * Supplies one page per record in the playing list, each showing album art or a default disc, a
 * title and the artist. refresh takes a snapshot of the list from the PlayingListStore. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt on each change. Each page carries
 * its position as an Integer tag, which the fragment uses to find the visible cover.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.model.QueueBase;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListStore;

import java.util.ArrayList;
import java.util.List;

public class MiniPlayerPagerAdapter extends PagerAdapter {
	private Context context;
	private QueueBase playlist;
	/**
	 * A shallow copy filled in refresh, so the pager keeps its snapshot until the next refresh
	 * even if the store's list changes.
	 */
	private List items;

	OnItemClickListener listener;

	public MiniPlayerPagerAdapter(Context context, OnItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.items = new ArrayList();
		refresh();
	}

	/**
	 * A null playlist or a null item list leaves the pager empty, which the fragment shows as the
	 * tips text; runs from the constructor and on every refreshUi.
	 */
	public void refresh() {
		playlist = null;
		items.clear();
		playlist = ((PlayingListStore) PlayingListManager.getInstance(context)
				.getService()).getPlayingList();
		if (playlist != null && playlist.getItems() != null) {
			items.addAll(playlist.getItems());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	// forces every page to be rebuilt when the data set changes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View item = View.inflate(context,
				R.layout.fragment_music_mini_player_list_item, null);
		ImageView iv_album_cover = (ImageView) item
				.findViewById(R.id.iv_album_cover);
		TextView tv_music_name = (TextView) item
				.findViewById(R.id.tv_music_name);
		TextView tv_singer_name = (TextView) item
				.findViewById(R.id.tv_singer_name);
		PrivateVideoRecord record = (PrivateVideoRecord) items.get(position);
		Bitmap bmpArt = AlbumArtLoader.getInstance(context).loadBitmap(record);
		// A null bitmap from the loader falls back to the small default disc image.
		if (bmpArt != null) {
			iv_album_cover.setImageBitmap(bmpArt);
		} else {
			iv_album_cover
					.setImageResource(R.drawable.music_player_detail_disc_default_small);
		}
		tv_music_name.setText(FileUtils.stripExtensionOrSelf(record
				.getFolder()));
		tv_singer_name.setText(record.getArtist());
		// The Integer tag lets updateAlbumRotation find this page with findViewWithTag; tags are
		// compared with equals, so the autoboxed int position it passes matches.
		item.setTag(Integer.valueOf(position));
		container.addView(item);
		// Each page gets its own click listener bound to its position.
		item.setOnClickListener(new PageClickListener(this, position));
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key object and the view are the
		// same instance.
		return view == object;
	}

	public static abstract interface OnItemClickListener {
		public abstract void onItemClick(int position);
	}
}
