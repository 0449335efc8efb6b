/*
 * Shows album search results as list rows. Each row gets the album title, a subtitle joining
 * duration and song count, and a cover thumbnail handed to the main activity's image loader. Rows
 * are recycled: a holder with the three child views is kept in each row's tag, so a reused row
 * skips the view lookups.
 */
package com.lanreza.vmplayer.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.music.Album;
import com.lanreza.vmplayer.util.ImageOptions;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	/**
	 * Built from the application context when the adapter is created, so the adapter holds no
	 * activity of its own.
	 */
	private LayoutInflater inflater = LayoutInflater.from(BaseApplication
			.getInstance().getApplicationContext());

	/**
	 * Raw list whose elements are cast to Album in getView; any other element type fails there
	 * with a ClassCastException.
	 */
	private List albums;

	public AlbumAdapter(List albums) {
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {

		AlbumViewHolder holder = null;
		// A null convertView means the list has no row to recycle, so a new one is inflated and
		// its holder is filled once.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.search_vm_album_item, null);
			holder = new AlbumViewHolder();
			convertView.setTag(holder);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.item_des);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}

		// The subtitle joins duration and song count, so a duration of "40:12" and 9 songs gives
		// "40:12 | 9 songs".
		holder.titleView.setText(((Album) this.albums.get(i)).getTitle());
		holder.subtitleView.setText(((Album) this.albums.get(i)).getDuration()
				+ " | " + ((Album) this.albums.get(i)).getSongNum() + " songs");
		// The thumbnail is requested on every bind, including rebinds of a recycled row, with
		// options built from the default music drawable.
		BaseApplication
				.getInstance()
				.getMainActivity()
				.getImageLoader()
				.displayImage(
						((Album) this.albums.get(i)).getThumbnail(),
						holder.coverView,
						ImageOptions
								.forDrawable(R.drawable.image_default_music));

		return convertView;
	}

	private static class AlbumViewHolder {
		ImageView coverView;
		TextView titleView;
		TextView subtitleView;
	}
}
