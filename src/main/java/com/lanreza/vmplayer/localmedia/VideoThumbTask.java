/*
 * Background task that loads the MediaStore micro thumbnail for a video id using the loader's
 * RGB_565 options. On the UI thread it sets the thumbnail on the target view and caches it under
 * the loader's key.
 */
package com.lanreza.vmplayer.localmedia;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.ImageView;

class VideoThumbTask extends AsyncTask
{
    final ImageView target;
    final int videoId;
    final ThumbLoader loader;
    final String key;
    
    VideoThumbTask(ThumbLoader loader, int videoId, ImageView target, String key)
    {
        this.loader = loader;
        this.videoId = videoId;
        this.target = target;
        this.key = key;
    }

    protected Object doInBackground(Object[] args)
    {
        // The arguments are passed on, but loadThumbnail uses only videoId.
        return loadThumbnail((String[]) args);
    }
    
    protected void onPostExecute(Object result)
    {
        showThumbnail((Bitmap)result);
    }

    protected Bitmap loadThumbnail(String ... params)
    {
        // Reads through the loader's context and decode options, so the loader must outlive the
        // task.
        return Thumbnails.getThumbnail(loader.context.getContentResolver(), videoId, Thumbnails.MICRO_KIND, loader.options);
    }

    protected void showThumbnail(Bitmap bitmap)
    {
        // A null result leaves the view unchanged and is not cached, so a later request queries
        // MediaStore again.
        if(bitmap != null) {
            target.setImageBitmap(bitmap);
            loader.bitmapCache.put(key, bitmap);
        }
    }
}
