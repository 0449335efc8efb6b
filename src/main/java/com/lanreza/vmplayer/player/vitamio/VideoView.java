package com.lanreza.vmplayer.player.vitamio;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The surface VPlayerActivity plays on. It reports the surface's life to a SurfaceCallback and
 * sizes itself to the video by scale mode.
 */
public class VideoView extends SurfaceView {

    public interface SurfaceCallback {
        void onSurfaceCreated(SurfaceHolder holder);

        void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(SurfaceHolder holder);
    }

    SurfaceCallback surfaceListener;
    SurfaceHolder surfaceHolder;
    /**
     * Height of the video in pixels, kept from the last layout; mode 4 (zoom) sizes the video by
     * it.
     */
    int layoutHeight;
    private Activity activity;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, SurfaceCallback listener, boolean hwCodec) {
        this.activity = activity;
        this.surfaceListener = listener;
        getHolder().addCallback(new com.lanreza.vmplayer.player.vitamio.SurfaceCallback(this));
        // Hardware decoding fills push buffers; software decoding draws RGBA frames.
        if (hwCodec) {
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            getHolder().setFormat(PixelFormat.RGBA_8888);
        }
    }

    /**
     * Modes: 0 the video's own size (fit when larger than the screen), 1 fit the screen, 2 stretch
     * to the screen, 3 crop to fill the screen, 4 zoom to layoutHeight. userRatio, when above 0,
     * replaces the video's aspect ratio. Nothing changes while the video size is unknown.
     */
    public void setVideoLayout(int mode, float userRatio, int videoWidth, int videoHeight, float aspectRatio) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float ratio = userRatio > 0 ? userRatio : aspectRatio > 0 ? aspectRatio : (float) videoWidth / videoHeight;
        // Wider than the screen: fitting is bound by the width, cropping by the height.
        boolean wider = ratio > (float) screenWidth / screenHeight;

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (mode == 0 && videoWidth <= screenWidth && videoHeight <= screenHeight) {
            lp.width = (int) (videoHeight * ratio);
            lp.height = videoHeight;
        } else if (mode == 2) {
            lp.width = screenWidth;
            lp.height = screenHeight;
        } else if (mode == 4) {
            lp.width = (int) (layoutHeight * ratio);
            lp.height = layoutHeight;
        } else if (mode == 3 ? !wider : wider) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / ratio);
        } else {
            lp.width = (int) (screenHeight * ratio);
            lp.height = screenHeight;
        }
        layoutHeight = lp.height;
        setLayoutParams(lp);
        getHolder().setFixedSize(videoWidth, videoHeight);
    }
}
