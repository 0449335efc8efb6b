package com.lanreza.vmplayer.api.player.music;

import android.content.Context;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

import java.util.List;

/**
 * Shared album art cache for songs: loadItems fills it in the background and tells the listeners
 * when done; loadBitmap reads it.
 */
public class AlbumArtLoader extends ThumbnailLoader {

	private static AlbumArtLoader instance;

	/**
	 * The Context from the first call is kept for the process; later arguments are ignored.
	 */
	public static AlbumArtLoader getInstance(Context context) {
		if (instance == null)
			instance = new AlbumArtLoader(context);
		return instance;
	}

	private AlbumArtLoader(Context context) {
		super(context);
	}

	@Override
	public boolean loadItems(List items) {
		cancel();
		task = new CacheArtworkTask(this, items).execute(new Void[0]);
		return true;
	}

	void finish() {
		notifyListeners();
	}
}
