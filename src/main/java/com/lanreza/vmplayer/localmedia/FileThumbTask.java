/*
 * Background task that builds a 75×75 thumbnail from a video file path. On the UI thread it then
 * sets the thumbnail on the target view and stores it in the loader's cache under the precomputed
 * key.
 */
package com.lanreza.vmplayer.localmedia;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

class FileThumbTask extends AsyncTask
{
    final ImageView target;
    final String path;
    final ThumbLoader loader;
    final String key;
    
    FileThumbTask(ThumbLoader loader, String path, ImageView target, String key)
    {
        this.loader = loader;
        this.path = path;
        this.target = target;
        this.key = key;
    }

    protected Object doInBackground(Object[] args)
    {
        // The arguments are passed on, but loadThumbnail builds the thumbnail only from path.
        return loadThumbnail((String[]) args);
    }
    
    protected void onPostExecute(Object result)
    {
        showThumbnail((Bitmap)result);
    }

    protected Bitmap loadThumbnail(String ... params)
    {
        return ThumbLoader.createThumb(path, 75, 75);
    }

    protected void showThumbnail(Bitmap bitmap) {
        // When no bitmap was produced, the view is left unchanged and nothing is cached, so the
        // next request tries again.
        if(bitmap != null) {
            target.setImageBitmap(bitmap);
            loader.bitmapCache.put(key, bitmap);
        }
    }
}
