/*
 * Serves list thumbnails. A cached bitmap is shown immediately. Otherwise an async task is
 * started: VideoThumbTask for a MediaStore id, or FileThumbTask for a file path. Both tasks fill
 * the same ImageCache when they finish.
 */
package com.lanreza.vmplayer.localmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.ImageView;

import com.lanreza.vmplayer.util.ImageCache;

public class ThumbLoader
{
    /**
     * Decode options for MediaStore thumbnails: RGB_565 with no dithering, which uses two bytes
     * per pixel.
     */
    BitmapFactory.Options options;
    Context context;
    ImageCache bitmapCache;
    
    public ThumbLoader(Context context)
    {
        this.context = context;
        
        bitmapCache = new ImageCache(context);
        
        options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public void loadVideoThumb(int id, ImageView view)
    {
        // The key is the decimal hash of the id's text. For id 42, "42".hashCode() is 1662, so the
        // key is "1662". A file path of "42" would map to the same key.
        String hashedId = String.valueOf(String.valueOf(id).hashCode());
        Bitmap bitmap = bitmapCache.get(hashedId);
        if(bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            VideoThumbTask task = new VideoThumbTask(this, id, view, hashedId);
            // Uses an empty argument array, because the task loads from the id and ignores its
            // parameters.
            task.execute(new String[0]);
        }
    }

    public void loadFileThumb(String path, ImageView view)
    {
        // String.valueOf turns a null path into "null", so key building does not throw.
        String hashedPath = String.valueOf(String.valueOf(path).hashCode());
        Bitmap bitmap = bitmapCache.get(hashedPath);
        if(bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            FileThumbTask task = new FileThumbTask(this, path, view, hashedPath);
            task.execute(new String[0]);
        }
    }
    
    static Bitmap createThumb(String path, int width, int height)
    {
        // Takes a MediaStore micro-size frame from the file, then scales and crops it to
        // width×height. OPTIONS_RECYCLE_INPUT recycles the source frame.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MICRO_KIND);
        return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public void clearCache()
    {
        if(bitmapCache != null) {
            bitmapCache.clear();
        }
    }
}
