/*
 * Implements PlayerInterface on top of the MediaPlayer class imported from the third-party
 * library, forwarding each call after a null check. The getters return 0 or false when the field
 * is null. Callbacks go through adapter objects, so listeners receive this wrapper. It matches the
 * platform-backed implementation except that it needs a Context at construction, declares no
 * IOException and catches nothing in the size getters.
 */
package com.lanreza.vmplayer.player.media;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.UCMobile.Apollo.MediaPlayer;

/**
 * Apollo media player implementation.
 */
public class ApolloMediaPlayer implements PlayerInterface {

    private MediaPlayer player;

    /**
     * Unlike the platform wrapper, the underlying player is built with a Context.
     */
    public ApolloMediaPlayer(Context context) {
        player = new MediaPlayer(context);
    }

    @Override
    public void reset() {
        if (player != null)
            player.reset();
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        // No checked exception is declared here, so the IOException path in the interface never
        // comes from this implementation.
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
        // Nothing is caught here, so an exception from the player reaches the caller; 0 means only
        // that there is no player.
        return player != null ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        // Each call wraps the listener in a new adapter so that the callback receives this
        // wrapper. The listener must be non-null, because the adapter invokes it without a check.
        if (player != null)
            player.setOnPreparedListener(new ApolloPreparedListener(this, listener));
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        if (player != null)
            player.setOnCompletionListener(new ApolloCompletionListener(this, listener));
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
        if (player != null)
            player.setOnBufferingUpdateListener(new ApolloBufferingListener(this, listener));
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        if (player != null)
            player.setOnErrorListener(new ApolloErrorListener(this, listener));
    }

    @Override
    public void setOnInfoListener(InfoListener listener) {
        if (player != null)
            player.setOnInfoListener(new ApolloInfoListener(this, listener));
    }
}
