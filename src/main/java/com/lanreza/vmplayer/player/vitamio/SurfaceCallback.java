/*
 * Relays the video surface's lifecycle to VideoView. It records the holder when the surface is
 * created, keeps the screen on when the surface changes, and forwards each event to the view's
 * surfaceListener when one is set.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

    final VideoView view;


    SurfaceCallback(VideoView view) {
        this.view = view;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        holder.setKeepScreenOn(true);

        if (view.surfaceListener != null) {
            view.surfaceListener.onSurfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored before the listener runs, so the listener can already rely on
        // view.surfaceHolder.
        view.surfaceHolder = holder;

        if (view.surfaceListener != null) {
            view.surfaceListener.onSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (view.surfaceListener != null) {
            view.surfaceListener.onSurfaceDestroyed(holder);
        }
    }
}
