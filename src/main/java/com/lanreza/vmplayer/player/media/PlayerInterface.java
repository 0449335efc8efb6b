/*
 * Declares the operations and callbacks shared by both player wrappers, so playback code can drive
 * either one without knowing which underlying player it holds. The listener interfaces mirror the
 * platform MediaPlayer callbacks but pass a PlayerInterface, so handlers call back into the same
 * abstraction.
 */
package com.lanreza.vmplayer.player.media;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Unified interface for media players.
 * Used to abstract between the Android and Apollo media players.
 */
public interface PlayerInterface {
    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void reset();

    void seekTo(int ms);

    /**
     * Declared with IOException so that the platform-backed implementation can propagate it.
     */
    void setDataSource(Context context, Uri uri) throws IOException;

    void setScreenOnWhilePlaying(boolean screenOn);

    void start();

    void pause();

    void stop();

    void release();

    void setDisplay(SurfaceHolder sh);

    void prepareAsync();

    int getVideoWidth();

    int getVideoHeight();

    void setOnPreparedListener(PreparedListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnBufferingUpdateListener(BufferingUpdateListener listener);

    void setOnErrorListener(ErrorListener listener);

    void setOnInfoListener(InfoListener listener);

    /**
     * In each callback, the mp argument is the wrapper the listener was registered on, not the
     * underlying player.
     */
    interface PreparedListener {
        void onPrepared(PlayerInterface mp);
    }

    interface CompletionListener {
        void onCompletion(PlayerInterface mp);
    }

    interface BufferingUpdateListener {
        void onBufferingUpdate(PlayerInterface mp, int percent);
    }

    /**
     * The returned flag goes straight back to the underlying player as its handled result.
     */
    interface ErrorListener {
        boolean onError(PlayerInterface mp, int what, int extra);
    }

    interface InfoListener {
        boolean onInfo(PlayerInterface mp, int what, int extra);
    }
}
