package com.lanreza.vmplayer.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader display options that show the given drawable while loading, for an empty address
 * and on failure, with memory and disk caching.
 */
public class ImageOptions {
	public static DisplayImageOptions forDrawable(int drawableRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
