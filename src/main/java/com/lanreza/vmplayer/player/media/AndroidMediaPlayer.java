/*
 * Implements PlayerInterface by forwarding each call to a platform MediaPlayer created in the
 * constructor, so playback code can use it in place of the other implementation. Every method
 * checks the field for null, and the getters fall back to 0 or false when it is null. Callbacks
 * are registered through adapter objects that give listeners this wrapper, not the raw
 * MediaPlayer. Calls must follow the platform player's state rules: set a data source, call
 * prepareAsync, wait for the prepared callback, then start.
 */
package com.lanreza.vmplayer.player.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Android system media player implementation.
 */
public class AndroidMediaPlayer implements PlayerInterface {

    /**
     * The single underlying player that every method delegates to, created once per wrapper.
     */
    private MediaPlayer player;

    public AndroidMediaPlayer() {
        player = new MediaPlayer();
    }

    @Override
    public void reset() {
        if (player != null)
            player.reset();
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // IOException from the platform setDataSource propagates to the caller, which is why the
        // interface method declares it.
        if (player != null)
            player.setDataSource(context, uri);
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public void seekTo(int ms) {
        if (player != null)
            player.seekTo(ms);
    }

    @Override
    public void start() {
        if (player != null)
            player.start();
    }

    @Override
    public void pause() {
        if (player != null)
            player.pause();
    }

    @Override
    public void stop() {
        if (player != null)
            player.stop();
    }

    @Override
    public void release() {
        if (player != null)
            player.release();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (player != null)
            player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (player != null)
            player.setDisplay(sh);
    }

    @Override
    public void prepareAsync() {
        if (player != null)
            player.prepareAsync();
    }

    @Override
    public int getVideoWidth() {
        // Only the video size getters catch exceptions. Any failure is printed and reported as 0,
        // the same value returned when there is no player, so callers cannot tell the two cases
        // apart.
        try {
            if (player != null)
                return player.getVideoWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        try {
            if (player != null)
                return player.getVideoHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        // Each call wraps the listener in a new adapter, which replaces any earlier registration
        // on the platform player. The listener must be non-null, because the adapter calls it
        // without a check.
        if (player != null)
            player.setOnPreparedListener(new AndroidPreparedListener(this, listener));
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        if (player != null)
            player.setOnCompletionListener(new AndroidCompletionListener(this, listener));
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
        if (player != null)
            player.setOnBufferingUpdateListener(new AndroidBufferingListener(this, listener));
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        if (player != null)
            player.setOnErrorListener(new AndroidErrorListener(this, listener));
    }

    @Override
    public void setOnInfoListener(InfoListener listener) {
        if (player != null)
            player.setOnInfoListener(new AndroidInfoListener(this, listener));
    }
}
