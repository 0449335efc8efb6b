package com.lanreza.vmplayer.api.player.video;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Builds a 247x140 thumbnail from the video file in the background, then shows and caches it on
 * the main thread.
 */
class PathThumbnailTask extends AsyncTask {


    final ThumbnailLoader loader;
    final String path;
    final ImageView view;
    final String cacheKey;

    PathThumbnailTask(ThumbnailLoader loader, String path, ImageView view, String cacheKey) {
        this.loader = loader;
        this.path = path;
        this.view = view;
        this.cacheKey = cacheKey;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.applyBitmap((Bitmap) result);
    }

    /**
     * The cast holds only because callers pass new String[0]. An empty execute() would hand over
     * an Object[] and fail.
     */
    @Override
    protected Object doInBackground(Object[] strings) {
        return loadBitmap((String[]) strings);
    }

    protected Bitmap loadBitmap(String... strings) {
        return loader.getThumbnailByPath(path);
    }

    /**
     * A null bitmap is neither shown nor cached.
     */
    protected void applyBitmap(Bitmap result) {
        if (result != null) {
            if (cacheKey.equals(loader.viewKeys.get(view)))
                view.setImageBitmap(result);
            loader.cache.put(cacheKey, result);
        }
    }
}
