/*
 * Keeps the Vitamio player's lifecycle in one bound service. onBind reads whether to decode in
 * hardware, and initialize builds a MediaPlayer with this service as each of its listeners and
 * prepares it asynchronously. onPrepared then sets the prepared flag that guards start, pause,
 * stop, seekTo and the getters. A surface passed to setDisplay is kept, so it may arrive before or
 * after initialize. If hardware rendering fails, onRenderFailed reopens the same uri with software
 * decoding; release drops the player and resets its flags.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;

import io.vov.vitamio.MediaPlayer;

/**
 * Bound service holding the codec player of VPlayerActivity. It opens the video, passes the
 * player's events on to the activity's Listener and pauses playback during calls.
 */
public class VPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnTimedTextListener {

    /**
     * Player events for the activity.
     */
    public interface Listener {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);

        /** true when buffering starts, false when it ends. */
        void onBuffering(boolean started);

        void onBufferingUpdate(int percent);

        void onSubtitle(String text);
    }

    public class LocalBinder extends Binder {
        public VPlayerService getService() {
            return VPlayerService.this;
        }
    }

    /**
     * The same LocalBinder goes to every client; it returns this service object itself rather than
     * a remote interface.
     */
    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;
    private Listener listener;
    private Uri uri;
    /**
     * Kept so that a player created after the surface arrived still gets it in initialize.
     */
    private SurfaceHolder holder;
    /**
     * Read each time a MediaPlayer is built; onRenderFailed clears it so the next one decodes in
     * software.
     */
    private boolean hwCodec;
    private boolean prepared;
    private boolean buffering;
    private float bufferProgress;
    // 1: the surface went while playing, so playback goes on without it; 3: paused by a call
    private int state;
    /**
     * This service while the hardware decoder plays (it falls back to software decoding), else
     * null.
     */
    VPlayerService fallback;
    private TelephonyManager telephonyManager;
    private CallStateListener callStateListener;

    @Override
    public void onCreate() {
        super.onCreate();
        callStateListener = new CallStateListener(this);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Registered for the service's whole life and removed again in onDestroy with LISTEN_NONE.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A missing extra means software decoding.
        hwCodec = intent.getBooleanExtra("isHWCodec", false);
        return binder;
    }

    @Override
    public void onDestroy() {
        // Call-state updates stop before the player is released, so none arrive for a service that
        // is going away.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        release();
        super.onDestroy();
    }

    /**
     * Opens uri and prepares it; listener hears how it goes. The video already open stays as it
     * is.
     */
    public void initialize(Uri uri, Listener listener) {
        // The listener is replaced even when the open video is kept, so a new activity instance
        // starts hearing the events.
        this.listener = listener;
        // On the first call this.uri is null, so equals is false and a player is always built.
        if (player != null && uri.equals(this.uri)) {
            return;
        }
        // Releasing first also resets prepared, buffering and bufferProgress for the new video.
        release();
        this.uri = uri;
        player = new MediaPlayer(this, hwCodec);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnTimedTextListener(this);
        player.setOnHWRenderFailedListener(new HwRenderFailedListener(this));
        // Set only while hardware decoding is in use; a software player leaves it null.
        fallback = hwCodec ? this : null;
        try {
            player.setDataSource(this, uri);
            if (holder != null) {
                player.setDisplay(holder);
            }
            // Returns at once; onPrepared later sets prepared and tells the listener.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Opening failures reach the listener as what 1, extra 0; the player object stays but
            // is never prepared.
            listener.onError(1, 0);
        }
    }

    /**
     * Hardware rendering failed: the video opens again with software decoding.
     */
    void onRenderFailed() {
        // Cleared before release and initialize: release nulls the player, so initialize cannot
        // return early on the same uri and builds a software-decoding player.
        hwCodec = false;
        release();
        initialize(uri, listener);
    }

    /**
     * True once the video is prepared, until it is stopped or released.
     */
    public boolean isInitialized() {
        return prepared;
    }

    public boolean isPlaying() {
        // prepared is checked first, so a released (null) player is never queried.
        return prepared && player.isPlaying();
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean needResume() {
        return prepared && state == 1;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void start() {
        if (prepared) {
            player.start();
            // Starting clears the call or surface state, so needResume is false until setState
            // sets 1 again.
            state = 0;
        }
    }

    public void pause() {
        if (prepared) {
            player.pause();
        }
    }

    public void stop() {
        if (prepared) {
            player.stop();
            // The player object stays until release, but the getters return 0 from here on.
            prepared = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // These flags are reset even when there was no player to release.
        prepared = false;
        buffering = false;
        bufferProgress = 0;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    public void releaseSurface() {
        // Cleared so that a player built later is not given the old surface.
        holder = null;
        if (player != null) {
            player.releaseDisplay();
        }
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /**
     * fraction of the duration, e.g. 0.25 of 120000 ms seeks to 30000 ms.
     */
    public void seekTo(float fraction) {
        if (prepared) {
            // The product is truncated to whole milliseconds by the long cast.
            player.seekTo((long) (fraction * player.getDuration()));
        }
    }

    /**
     * 0 to 1.
     */
    public float getBufferProgress() {
        return bufferProgress;
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    public float getVideoAspectRatio() {
        return prepared ? player.getVideoAspectRatio() : 0;
    }

    public void setBufferSize(int size) {
        // These setters, unlike the getters, have no guard: they need a player, so call them after
        // initialize and before release.
        player.setBufferSize(size);
    }

    public void setVideoQuality(int quality) {
        player.setVideoQuality(quality);
    }

    public void setDeinterlace(boolean deinterlace) {
        player.setDeinterlace(deinterlace);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setSubEncoding(String encoding) {
        player.setTimedTextEncoding(encoding);
    }

    public void setSubShown(boolean shown) {
        player.setTimedTextShown(shown);
    }

    public void setSubPath(String path) {
        player.addTimedTextSource(path);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before the listener runs, so start or seekTo called from onPrepared is not ignored.
        prepared = true;
        listener.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        listener.onError(what, extra);
        // Returning true marks the error as handled, so the player does not go on to report
        // completion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end are passed on; other info codes are ignored but still
        // reported as handled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
            listener.onBuffering(buffering);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Percent 0–100 becomes a 0–1 fraction, e.g. 45 gives 0.45.
        bufferProgress = percent / 100f;
        listener.onBufferingUpdate(percent);
    }

    @Override
    public void onTimedText(String text) {
        listener.onSubtitle(text);
    }
}
