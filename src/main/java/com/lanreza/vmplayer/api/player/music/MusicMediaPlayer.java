/*
 * Drives a single android MediaPlayer as the playback engine for PrivateVideoRecord items, and
 * keeps the inherited state, currentItem and listener fields in step with it. playTrack resets the
 * player, sets the data source and starts asynchronous preparation. onPrepared then seeks to zero,
 * starts playback, sets Play and notifies the listener, while completion and errors set Stop and
 * notify it as well. The control methods catch their exceptions, print them and report them
 * through logException, and return false instead of throwing. Start, success and error events are
 * sent to Analytics, tagged with the item's track type.
 */
package com.lanreza.vmplayer.api.player.music;

import android.media.MediaPlayer;

import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.PlaybackEngine;
import com.lanreza.vmplayer.api.player.PlayState;
import com.lanreza.vmplayer.util.Analytics;

public class MusicMediaPlayer extends PlaybackEngine implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Replaced by a new instance when playTrack starts while the state is Stop, so a callback can
     * come from an older instance; onPrepared checks for this.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public boolean play(Object itemObject) {
        // A non-PrivateVideoRecord argument fails this cast before playTrack's try block, so the
        // exception reaches the caller.
        return playTrack((PrivateVideoRecord) itemObject);
    }

    public MusicMediaPlayer() {
        super();
        initMediaPlayer();
    }

    /**
     * Must run for every new MediaPlayer, because without the prepared listener onPrepared never
     * fires and playback never starts.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public int getCurrentPosition() {
        // Gives -1 when the player throws, for example in a state where the position cannot be
        // read.
        int position = -1;
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public int getDuration() {
        int duration = -1;
        try {
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public boolean playTrack(PrivateVideoRecord item) {
        boolean successful = false;
        // A null item, or a null or empty path, returns false without touching the player or the
        // state.
        if (item != null && item.getPath2() != null && !item.getPath2().equals("")) {
            try {
                // Stop is set by stop, reset, completion and errors, so in any of those cases the
                // old player is released and a fresh one is built before the data source is set.
                if (state == PlayState.Stop) {
                    mediaPlayer.release();
                    initMediaPlayer();
                }
                logPlayStart(item);
                // reset clears currentItem, sets Stop and fires onReset, so it has to come before
                // currentItem is assigned or the new item would be wiped out.
                reset();
                currentItem = item;
                mediaPlayer.setDataSource(((PrivateVideoRecord) currentItem).getPath2());
                mediaPlayer.prepareAsync();
                // True only means preparation was requested. Playback begins in onPrepared, and a
                // preparation failure arrives later through onError.
                successful = true;
            } catch (Exception e) {
                e.printStackTrace();
                logException("play", e);
            }
        }
        return successful;
    }

    private boolean isPlaying() {
        boolean playing = false;
        try {
            playing = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playing;
    }

    @Override
    public boolean pause() {
        boolean successful = false;
        // Only acts while the player reports playing, so a paused, preparing or stopped player
        // returns false with no state change.
        if (isPlaying()) {
            try {
                mediaPlayer.pause();
                state = PlayState.Pause;
                if (listener != null) {
                    listener.onPause();
                }
                successful = true;
            } catch (Exception e) {
                e.printStackTrace();
                logException("pause", e);
            }
        }
        return successful;
    }

    @Override
    public boolean resume() {
        boolean successful = false;
        // Acts whenever isPlaying is false, which includes the case where isPlaying itself threw
        // and returned false.
        if (!isPlaying()) {
            try {
                mediaPlayer.start();
                state = PlayState.Play;
                if (listener != null) {
                    listener.onResume();
                }
                successful = true;
            } catch (Exception e) {
                e.printStackTrace();
                logException("resume", e);
            }
        }
        return successful;
    }

    @Override
    public boolean seekTo(int position) {
        boolean successful = false;
        try {
            // MediaPlayer seeks asynchronously, so onSeek fires as soon as the request is made,
            // not when the seek finishes; the state is left unchanged.
            mediaPlayer.seekTo(position);
            if (listener != null) {
                listener.onSeek(position);
            }
            successful = true;
        } catch (Exception e) {
            e.printStackTrace();
            logException("seek", e);
        }
        return successful;
    }

    @Override
    public boolean stop() {
        boolean successful = false;
        try {
            mediaPlayer.stop();
            // Leaves the MediaPlayer stopped; because the state is now Stop, the next playTrack
            // replaces the player instead of reusing it.
            currentItem = null;
            state = PlayState.Stop;
            if (listener != null) {
                listener.onStop();
            }
            successful = true;
        } catch (Exception e) {
            e.printStackTrace();
            logException("stop", e);
        }
        return successful;
    }

    @Override
    public boolean reset() {
        boolean successful = false;
        try {
            mediaPlayer.reset();
            currentItem = null;
            state = PlayState.Stop;
            if (listener != null) {
                listener.onReset();
            }
            successful = true;
        } catch (Exception e) {
            e.printStackTrace();
            logException("reset", e);
        }
        return successful;
    }

    @Override
    public boolean release() {
        boolean successful = false;
        try {
            // Calling stop first gives the listener onStop before onRelease. stop catches its own
            // failures, so release still goes ahead.
            stop();
            // The field keeps pointing at the released player until the next playTrack, which sees
            // Stop and builds a new one.
            mediaPlayer.release();
            currentItem = null;
            state = PlayState.Stop;
            if (listener != null) {
                listener.onRelease();
            }
            successful = true;
        } catch (Exception e) {
            e.printStackTrace();
            logException("release", e);
        }
        return successful;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // State goes to Stop before onComplete, so the playAutoNext it triggers builds a fresh
        // player in playTrack.
        state = PlayState.Stop;
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        logPlayError(what, extra);
        state = PlayState.Stop;
        if (listener != null) {
            listener.onPlayError();
        }
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // after it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        try {
            // This seek also fires onSeek, so the listener hears onSeek before onPlay for every
            // new track.
            seekTo(0);
            mediaPlayer.start();
            logPlaySuccess();
            state = PlayState.Play;
            if (listener != null) {
                listener.onPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
            logException("onPrepared", e);
        }
    }

    /**
     * Uses the item's stored duration, while the success and error logs ask the player. The type
     * string is the matching enum constant without its prefix, and a track type outside the three
     * cases logs nothing.
     */
    private void logPlayStart(PrivateVideoRecord item) {
        if (item != null && item.getTrack() != null) {
            try {
                switch (item.getTrack()) {
                    case PlayingType_Sdcard:
                        Analytics.getInstance().log("execute", "result", "mine_music_play",
                                "name", item.getFolder(),
                                "path", item.getPath2(),
                                "duration", item.getDuration(),
                                "type", "Sdcard");
                        break;
                    case PlayingType_Online:
                        Analytics.getInstance().log("execute", "result", "mine_music_play",
                                "name", item.getFolder(),
                                "path", item.getPath2(),
                                "duration", item.getDuration(),
                                "type", "Online");
                        break;
                    case PlayingType_Other:
                        Analytics.getInstance().log("execute", "result", "mine_music_play",
                                "name", item.getFolder(),
                                "path", item.getPath2(),
                                "duration", item.getDuration(),
                                "type", "Other");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void logPlaySuccess() {
        // currentItem is set again in playTrack after reset clears it, so by the time onPrepared
        // runs it names the prepared track.
        if (currentItem != null && ((PrivateVideoRecord) currentItem).getTrack() != null) {
            try {
                switch (((PrivateVideoRecord) currentItem).getTrack()) {
                    case PlayingType_Sdcard:
                        Analytics.getInstance().log("execute", "result", "mine_music_play_success",
                                "name", ((PrivateVideoRecord) currentItem).getFolder(),
                                "path", ((PrivateVideoRecord) currentItem).getPath2(),
                                "duration", getDuration(),
                                "type", "Sdcard");
                        break;
                    case PlayingType_Online:
                        Analytics.getInstance().log("execute", "result", "mine_music_play_success",
                                "name", ((PrivateVideoRecord) currentItem).getFolder(),
                                "path", ((PrivateVideoRecord) currentItem).getPath2(),
                                "duration", getDuration(),
                                "type", "Online");
                        break;
                    case PlayingType_Other:
                        Analytics.getInstance().log("execute", "result", "mine_music_play_success",
                                "name", ((PrivateVideoRecord) currentItem).getFolder(),
                                "path", ((PrivateVideoRecord) currentItem).getPath2(),
                                "duration", getDuration(),
                                "type", "Other");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void logPlayError(int what, int extra) {
        if (currentItem != null && ((PrivateVideoRecord) currentItem).getTrack() != null) {
            try {
                // For example, what 7 and extra 3 give "what:7,extra:3".
                String msg = "what:" + what + ",extra:" + extra;
                // Runs before onError sets Stop, and since nothing here clears currentItem, the
                // log names the item that failed.
                switch (((PrivateVideoRecord) currentItem).getTrack()) {
                    case PlayingType_Sdcard:
                        Analytics.getInstance().log("execute", "result", "mine_music_play_error",
                                "name", ((PrivateVideoRecord) currentItem).getFolder(),
                                "path", ((PrivateVideoRecord) currentItem).getPath2(),
                                "duration", getDuration(),
                                "type", "Sdcard",
                                "msg", msg);
                        break;
                    case PlayingType_Online:
                        Analytics.getInstance().log("execute", "result", "mine_music_play_error",
                                "name", ((PrivateVideoRecord) currentItem).getFolder(),
                                "path", ((PrivateVideoRecord) currentItem).getPath2(),
                                "duration", getDuration(),
                                "type", "Online",
                                "msg", msg);
                        break;
                    case PlayingType_Other:
                        Analytics.getInstance().log("execute", "result", "mine_music_play_error",
                                "name", ((PrivateVideoRecord) currentItem).getFolder(),
                                "path", ((PrivateVideoRecord) currentItem).getPath2(),
                                "duration", getDuration(),
                                "type", "Other",
                                "msg", msg);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures while logging are swallowed, so reporting an exception never disturbs the control
     * method that called it.
     */
    private void logException(String method, Exception e) {
        if (method != null && e != null) {
            try {
                Analytics.getInstance().log("execute", "result", "mine_music_play_exception",
                        "method", method,
                        "msg", e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

}
