/*
 * Fetches a video's MediaStore thumbnail by id through ThumbnailLoader.getThumbnailById on a
 * background thread. It then caches the bitmap under cacheKey and sets it on the view if that
 * view's latest requested key is still cacheKey.
 */
package com.lanreza.vmplayer.api.player.video;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

class IdThumbnailTask extends AsyncTask {


    final ThumbnailLoader loader;
    final long videoId;
    final ImageView view;
    final String cacheKey;

    IdThumbnailTask(ThumbnailLoader loader, long videoId, ImageView view, String cacheKey) {
        this.loader = loader;
        this.videoId = videoId;
        this.view = view;
        this.cacheKey = cacheKey;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.applyBitmap((Bitmap) result);
    }

    @Override
    protected Object doInBackground(Object[] strings) {
        return loadBitmap((String[]) strings);
    }

    protected Bitmap loadBitmap(String... strings) {
        return loader.getThumbnailById(videoId);
    }

    protected void applyBitmap(Bitmap result) {
        if (result != null) {
            // Example: a view asks for id 1 and then, being reused, for id 2. When id 1's task
            // finishes, the keys differ, so its bitmap is cached but not shown.
            if (cacheKey.equals(loader.viewKeys.get(view)))
                view.setImageBitmap(result);
            loader.cache.put(cacheKey, result);
        }
    }
}
