/*
 * Loads video thumbnails into ImageViews through a shared ImageCache and a per-view record of the
 * newest requested key. Each loadThumbnail method derives a cache key, records it for the view,
 * shows a cached bitmap at once, and otherwise starts one of the AsyncTask classes that fetch or
 * decode the bitmap and report back through cache and viewKeys. getThumbnailById and
 * getThumbnailByPath do the MediaStore and file-based fetching for those tasks. The byte-returning
 * variants re-encode a fresh thumbnail with BitmapUtils.bitmapToPng and bypass the cache.
 */
package com.lanreza.vmplayer.api.player.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lanreza.vmplayer.api.media.BitmapUtils;
import com.lanreza.vmplayer.util.ImageCache;

import java.util.Map;
import java.util.WeakHashMap;

public class ThumbnailLoader {
    private static ThumbnailLoader instance;
    private Context context;
    /**
     * Shared with the tasks, which put each non-null bitmap here under its key whether or not they
     * display it.
     */
    ImageCache cache;
    // The key of the newest thumbnail asked for each view, so a late task leaves a reused view alone
    final Map<ImageView, String> viewKeys = new WeakHashMap<ImageView, String>();
    /**
     * Options used by getThumbnailById: RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
     */
    private BitmapFactory.Options decodeOptions;
    /**
     * Creates the loader on the first call only; the first caller's Context is kept for the cache
     * and the content resolver.
     */
    public static ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailLoader(context);
        }
        return instance;
    }

    private ThumbnailLoader(Context context) {
        this.context = context;
        cache = new ImageCache(context);
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inDither = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public void loadThumbnailById(long id, ImageView view) {
        // The key is the decimal string of the id's string hash: id 42 gives "42".hashCode() =
        // 52*31+50 = 1662, so the key is "1662".
        String key = String.valueOf(String.valueOf(id).hashCode());
        // The key is recorded before the cache check, so an older task still running for this view
        // sees a different key and leaves the view alone, even on a cache hit.
        viewKeys.put(view, key);
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            // A cache hit sets the image on the calling thread, and AsyncTask.execute must be
            // called from the UI thread, so every load method belongs on the UI thread.
            new IdThumbnailTask(this, id, view, key).execute(new String[0]);
        }
    }

    public void loadThumbnailByPath(String path, ImageView view) {
        String key = String.valueOf(String.valueOf(path).hashCode());
        viewKeys.put(view, key);
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            new PathThumbnailTask(this, path, view, key).execute(new String[0]);
        }
    }

    public void loadThumbnailByIdWithData(long id, byte[] data, ImageView view) {
        // Same key formula as loadThumbnailById, so a bitmap cached by either method for an id
        // serves both.
        String key = String.valueOf(String.valueOf(id).hashCode());
        viewKeys.put(view, key);
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            new DataThumbnailTask(this, data, view, key).execute(new String[0]);
        }
    }

    public void loadThumbnailByPathWithData(String path, byte[] data, ImageView view) {
        // A null path passes through String.valueOf as "null", so it still yields a key.
        String key = String.valueOf(String.valueOf(path).hashCode());
        viewKeys.put(view, key);
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            new FallbackThumbnailTask(this, data, view, key).execute(new String[0]);
        }
    }

    /**
     * Asks MediaStore for the MINI_KIND thumbnail of the video id; returns null if the provider
     * returns none or throws.
     */
    public Bitmap getThumbnailById(long id) {
        Bitmap result = null;
        try {
            result = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, decodeOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Bitmap getThumbnailByPath(String path) {
        Bitmap result = null;
        try {
            result = ThumbnailUtils.createVideoThumbnail(path,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            // Scales and center-crops the frame to exactly 247x140, recycling the intermediate
            // bitmap; a null frame from createVideoThumbnail gives null.
            result = ThumbnailUtils.extractThumbnail(result, 247, 140, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Fetches a fresh thumbnail, not the cached one, and returns its bytes from
     * BitmapUtils.bitmapToPng, or null when there is no bitmap or encoding throws.
     */
    public byte[] getThumbnailBytesById(long id) {
        byte[] bitmapBytes = null;
        try {
            Bitmap bitmap = getThumbnailById(id);
            if (bitmap != null) {
                bitmapBytes = BitmapUtils.bitmapToPng(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapBytes;
    }

    /**
     * Same as getThumbnailBytesById but uses getThumbnailByPath, so the bytes encode the 247x140
     * crop.
     */
    public byte[] getThumbnailBytesByPath(String path) {
        byte[] bitmapBytes = null;
        try {
            Bitmap bitmap = getThumbnailByPath(path);
            if (bitmap != null) {
                bitmapBytes = BitmapUtils.bitmapToPng(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapBytes;
    }
}
