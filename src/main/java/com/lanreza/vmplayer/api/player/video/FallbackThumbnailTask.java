/*
 * Decodes caller-supplied thumbnail bytes for a path-keyed load started by
 * ThumbnailLoader.loadThumbnailByPathWithData. Decoding runs in the background; the result is then
 * cached and, when the view's newest key still matches, shown.
 */
package com.lanreza.vmplayer.api.player.video;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanreza.vmplayer.api.media.BitmapUtils;

class FallbackThumbnailTask extends AsyncTask {


    final ThumbnailLoader loader;
    final byte[] data;
    final ImageView view;
    final String cacheKey;

    FallbackThumbnailTask(ThumbnailLoader loader, byte[] data, ImageView view, String cacheKey) {
        this.loader = loader;
        this.data = data;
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
        return BitmapUtils.decodeBitmap(data);
    }

    /**
     * A null decode result is neither cached nor shown, so the view keeps its current image and
     * the next request for this key decodes again.
     */
    protected void applyBitmap(Bitmap result) {
        if (result != null) {
            if (cacheKey.equals(loader.viewKeys.get(view)))
                view.setImageBitmap(result);
            loader.cache.put(cacheKey, result);
        }
    }
}
