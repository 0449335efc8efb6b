/*
 * Full-screen video screen that drives a bound VPlayerService through a VideoView surface and a
 * MediaController overlay. onCreate reads the launch intent into fields, builds the layout,
 * registers the screen, battery and headset receivers, and reports the start to the history
 * recorder. onStart then binds the service and passes the hardware-codec flag. Most playback calls
 * pass through isServiceReady, so before the service is initialized, controller queries return 0,
 * false or the resume position. Leaving through back, exit, stopPlayback or finishWithResult
 * reports the current position to the history recorder.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.history.PlayHistoryStore;
import com.lanreza.vmplayer.player.IntentUriResolver;
import com.lanreza.vmplayer.player.PlayerDispatcher;

import io.vov.vitamio.utils.FileUtils;
import io.vov.vitamio.widget.OutlineTextView;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class VPlayerActivity extends Activity implements VideoView.SurfaceCallback, MediaController.PlaybackControl {

    // receivers
    final private static IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    final private static IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    final private static IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    static {
        // One receiver uses this filter, so it can track both the screen-on and the screen-off
        // state.
        screenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    Object lock = new Object();
    /**
     * This is set only after the whole onCreate try block succeeds. Every lifecycle callback
     * returns early while it is false, so a failed onCreate leaves the activity inert.
     */
    private boolean created = false;
    /**
     * toggleReceivers flips on this flag, so its calls must alternate between registering and
     * unregistering.
     */
    private boolean receiversRegistered = false;
    /**
     * Holds whether video was playing when the headset was unplugged, so plugging it back in
     * resumes only in that case.
     */
    private boolean resumeAfterHeadset = false;
    /**
     * onResume restarts the current source when this is true and the service is not ready.
     */
    boolean wasPlaying = false;
    /**
     * onStop unbinds only while this is true and then clears it. onSurfaceCreated posts message 0
     * only while it is true.
     */
    boolean serviceBound = false;
    boolean surfaceReady = false;
    Uri videoUri;
    String displayName;
    int parentId;
    private String subPath;
    private boolean subShown;
    private boolean fromStart;
    /**
     * Stays at -1 when the intent has no "startPosition" extra.
     */
    private float startPosition;
    int loopCount;
    boolean saveUri;

    private String playingType;
    boolean hwCodec = false;

    private MediaController controller;

    //history recorder
    private PlaybackReporter historyRecorder = PlaybackReporter.getInstance();

    private View videoRootView;
    VideoView videoView;

    private View loadingView;
    TextView loadingText;
    private View subtitleContainer;
    OutlineTextView subtitleText;
    ImageView subtitleImage;

    /**
     * finishWithResult removes message 12 from this handler, and onSurfaceCreated sends it message
     * 0.
     */
    Handler uiHandler = new UiHandler(this);

    Handler progressHandler = new ProgressHandler(this);

    private int batteryLevel;
    VPlayerService playerService;
    VPlayerService.Listener serviceListener = new PlayerListener(this);
    private ServiceConnection serviceConnection;
    private ScreenStateReceiver screenReceiver;
    private HeadsetPlugReceiver headsetReceiver;
    private BatteryReceiver batteryReceiver;
    /**
     * changeSource resets this to false so a seek left from the old source does not carry over.
     */
    AtomicBoolean seekPending = new AtomicBoolean(false);
    /**
     * Passed as the first argument of every setVideoLayout call; setScreenMode replaces it.
     */
    private int scaleMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any exception here leaves created false, so the later lifecycle callbacks do nothing.
        try {
            serviceConnection = new PlayerServiceConnection(this);

            // Makes the hardware volume keys adjust the music stream while this screen is in
            // front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // parseIntent must run before initLayout, because initLayout hands hwCodec to the
            // VideoView. It must also run before reportStart, which needs displayName and
            // videoUri.
            parseIntent(getIntent());
            initLayout(R.layout.vplayer_activity);
            toggleReceivers();

            this.created = true;

            historyRecorder.reportStart(this.displayName, this.videoUri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Throws away the old overlay and builds a new one anchored at the video's root view. It then
     * refills the file name, description and battery level. onConfigurationChanged calls it after
     * a relayout.
     */
    final void reinitController() {
        try {
            if (this.controller != null) {
                this.controller.dismiss();
            }

            this.controller = new MediaController(this);
            this.controller.setPlaybackControl(this);
            this.controller.showAt(videoView.getRootView());

            bindControllerInfo();

            updateBatteryLevel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The service is bound on every start and unbound in onStop. BIND_AUTO_CREATE creates the
     * service if it is not running.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!this.created) {
            return;
        }
        Intent serviceIntent = new Intent(this, VPlayerService.class);
        serviceIntent.putExtra("isHWCodec", hwCodec);
        bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.created == false)
            return;
        // Playback resumes only when the keyguard is not restricting input, so video does not
        // start behind the lock screen.
        if (this.isServiceReady()) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (!km.inKeyguardRestrictedInputMode())
                startPlayback();
        } else if (this.wasPlaying) {
            restartPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.created == false)
            return;

        // The position is saved before pausing, so the history store gets the point the user left
        // at.
        if (this.isServiceReady()) {
            this.savePosition();
            if (this.playerService != null
                    && this.playerService.isPlaying()) {
                this.pausePlayback();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (this.created == false)
            return;
        // The surface is handed back before the service is unbound.
        if (this.isServiceReady()) {
            this.playerService.releaseSurface();
        }

        if (this.serviceBound) {
            this.unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.created == false)
            return;

        // This second call unregisters the receivers registered in onCreate.
        this.toggleReceivers();

        // A player that is still playing is left running; only an idle one is stopped and
        // released.
        if (this.isServiceReady() && !this.playerService.isPlaying()) {
            this.releasePlayer();
        }


        if (controller != null) {
            this.controller.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lays the video out again for the new screen size and rebuilds the controller to match.
        if (this.isServiceReady()) {
            this.updateVideoLayout();
            this.reinitController();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        long defaultPos = 0;
        // Exceptions here are caught, so the back navigation below still happens.
        try {
            long currentPos = this.playerService != null ? this.playerService.getCurrentPosition() : defaultPos;
            historyRecorder.reportSuccess(this.displayName, this.videoUri.toString(), currentPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initLayout(int layout) {
        setContentView(layout);

        // Removes the window background, so only the video surface and its overlays draw.
        this.getWindow().setBackgroundDrawable(null);

        videoRootView = findViewById(R.id.video_root);

        this.videoView = (VideoView) findViewById(R.id.video);
        this.videoView.init(this, this, hwCodec);

        this.subtitleContainer = findViewById(R.id.subtitle_container);
        this.subtitleText = (OutlineTextView) findViewById(R.id.subtitle_text);
        this.subtitleImage = (ImageView) findViewById(R.id.subtitle_image);

        this.loadingText = (TextView) findViewById(R.id.video_loading_text);
        this.loadingView = findViewById(R.id.video_loading);

        // Keeps the display awake for as long as this window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void parseIntent(Intent intent) {
        Uri uri = IntentUriResolver.getUriFromIntent(intent);
        if (uri == null) {
            finishWithResult(-7, null);
        }

        String uriString = uri.toString();
        if (!uriString.equals(uri.toString())) {
            this.videoUri = Uri.parse(uriString);
        } else {
            this.videoUri = uri;
        }

        this.displayName = intent.getStringExtra("displayName");

        this.fromStart = intent.getBooleanExtra("fromStart", false);
        this.saveUri = intent.getBooleanExtra("saveUri", true);
        // -1 marks that no resume position was given. getStartPosition returns 0 instead when
        // fromStart is set.
        this.startPosition = intent.getFloatExtra("startPosition", -1);
        this.loopCount = intent.getIntExtra("loopCount", 1);
        this.parentId = intent.getIntExtra("parentId", 0);
        this.subPath = intent.getStringExtra("subPath");
        this.subShown = intent.getBooleanExtra("subShown", true);
        this.hwCodec = intent.getBooleanExtra("hwCodec", false);

        // Without a usable name, file or scheme-less URIs take FileUtils.getName of the full URI
        // string. Other URIs take their last path segment, so a path ending in "/video/42" gives
        // "42".
        if (this.displayName == null || this.displayName.equals("")) {
            if (this.videoUri.getScheme() == null
                    || this.videoUri.getScheme().equals("file")) {
                this.displayName = FileUtils.getName(this.videoUri.toString());
            } else {
                this.displayName = this.videoUri.getLastPathSegment();
            }

            // last resort
            if (this.displayName == null) {
                // If no name could be derived, the current time in milliseconds is used as the
                // name.
                this.displayName = String.valueOf(new Date().getTime());
            }
        }

        // The label becomes the controller's description. It stays null when the recorder's type
        // is neither sdcard nor online.
        if (historyRecorder != null) {
            if (historyRecorder.playingType == PlayerDispatcher.PlayingType.PlayingType_Sdcard) {
                this.playingType = "Local";
            } else if (historyRecorder.playingType == PlayerDispatcher.PlayingType.PlayingType_Online) {
                this.playingType = "Online";
            }
        }

    }

    /**
     * The first call creates and registers all three receivers, and the next call unregisters
     * them.
     */
    private void toggleReceivers() {
        if (!receiversRegistered) {
            screenReceiver = new ScreenStateReceiver();
            this.registerReceiver(screenReceiver, screenOnFilter);

            batteryReceiver = new BatteryReceiver();
            this.registerReceiver(batteryReceiver, batteryFilter);

            headsetReceiver = new HeadsetPlugReceiver();
            this.registerReceiver(headsetReceiver, headsetFilter);
            receiversRegistered = true;
        } else {
            // Unregister failures are printed and swallowed, and the flag is cleared either way,
            // so onDestroy still finishes.
            try {
                if (screenReceiver != null)
                    this.unregisterReceiver(screenReceiver);
                if (headsetReceiver != null)
                    this.unregisterReceiver(headsetReceiver);
                if (batteryReceiver != null)
                    this.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiversRegistered = false;
        }
    }

    private void bindControllerInfo() {
        controller.setFileName(this.displayName);
        controller.setDescription(this.playingType);
    }

    /**
     * Builds the result intent and reports to history before finishing. When the service is ready,
     * the intent carries the position as a fraction of the duration, so 30000 of 120000 gives
     * 0.25, plus the duration, and the position is saved.
     */
    final void finishWithResult(int result, String message) {
        // Drops any pending message 12, so it cannot fire after the result is set.
        this.uiHandler.removeMessages(12);

        Intent resIntent = new Intent();
        resIntent.putExtra("filePath", String.valueOf(this.videoUri));
        if (this.isServiceReady()) {
            resIntent.putExtra("position", ((double) this.playerService.getCurrentPosition()) / this.playerService.getDuration());
            resIntent.putExtra("duration", this.playerService.getDuration());

            this.savePosition();
        }

        switch (result) {
            // -7 is the code parseIntent uses when no URI can be resolved. It shows a toast and
            // records a failure entry.
            case -7:
                Toast.makeText(this, "Sorry, the video can't play", Toast.LENGTH_LONG).show();
                if (message != null)
                    if (message.equals("")) {
                    }
                historyRecorder.reportFailure(this.displayName, String.valueOf(this.videoUri), "error");
                break;
            case RESULT_CANCELED:
            case RESULT_OK:
            default:
        }

        // The current position is reported as a success for every result code, and it stays 0
        // without a service.
        long currentPos = 0;
        if (playerService != null) {
            currentPos = this.playerService.getCurrentPosition();
        }
        historyRecorder.reportSuccess(this.displayName, String.valueOf(this.videoUri), currentPos);
        this.setResult(result, resIntent);
        finish();
    }

    /**
     * The player is stopped first and then released.
     */
    private void releasePlayer() {
        if (this.playerService != null) {
            this.playerService.stop();
            this.playerService.release();
        }
    }

    /**
     * Tears down the current player and then rewrites this activity's own launch intent with the
     * new data and name. It re-parses that intent, so every extra, such as startPosition, is read
     * again.
     */
    private void changeSource(Uri newSource, String newName, boolean recycled) {
        if (this.isServiceReady()) {
            this.savePosition();
            this.playerService.stop();
            this.playerService.release();
        }

        Intent intent = getIntent();
        intent.putExtra("displayName", newName);
        intent.setData(newSource);
        parseIntent(intent);

        // Assigned again after parsing, so the field holds exactly the URI passed in.
        this.videoUri = newSource;

        if (this.videoRootView != null) {
            this.videoRootView.invalidate();
        }

        if (this.seekPending != null) {
            this.seekPending.set(false);
        }
    }

    /**
     * Reloads the same URI and name through changeSource.
     */
    public void restartPlayback() {
        this.changeSource(this.videoUri, this.displayName, false);
    }

    protected void startPlayback() {
        // Nothing starts while the screen is off or the player is buffering, and start is called
        // only when the player is not already playing.
        if (!this.isServiceReady() || !this.screenReceiver.screenOn)
            return;
        if (this.playerService.isBuffering())
            return;
        if (this.playerService.isPlaying() == false)
            this.playerService.start();
    }

    protected void pausePlayback() {
        if (this.isServiceReady()) {
            this.playerService.pause();
        }
    }

    private void updateBatteryLevel() {
        if (this.controller != null)
            this.controller.setBattery(this.batteryLevel);
    }

    final void setupPlayer() {
        if (this.isServiceReady()) {
            // Buffer size 524288, which is 512 × 1024.
            this.playerService.setBufferSize(524288);
            this.playerService.setVideoQuality(0);
            this.playerService.setDeinterlace(false);

            this.playerService.setVolume(1.0f, 1.0f);
            this.playerService.setSubEncoding("auto");
            // The bottom margin is set in raw pixels, because layout margins are not scaled to
            // density.
            ViewGroup.MarginLayoutParams ps = (ViewGroup.MarginLayoutParams) this.subtitleContainer.getLayoutParams();
            ps.bottomMargin = 10;
            this.subtitleContainer.setLayoutParams(ps);

            this.playerService.setSubShown(this.subShown);
            styleSubtitle(this.subtitleText);
            // A subtitle path is applied only when it is neither null nor empty.
            if (!TextUtils.isEmpty(this.subPath)) {
                this.playerService.setSubPath(this.subPath);
            }

            if (this.videoView != null && this.isServiceReady()) {
                this.updateVideoLayout();
            }
        }
    }

    private void styleSubtitle(OutlineTextView text) {
        // custom subtitle
        text.setTextColor(Color.WHITE);
        Typeface subtitle = TypefaceCache.get(0);
        text.setTypeface(subtitle, Typeface.BOLD);
        // A black shadow with radius 2 and no offset draws a dark edge around the white subtitle
        // text.
        text.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    /**
     * screenOn starts true. Screen-off pauses playback, but screen-on does not resume it;
     * startPlayback only checks the flag.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        private boolean screenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
                pausePlayback();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
        }
    }

    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "state" extra are ignored, and state values other than 0 or 1
            // do nothing.
            if (intent == null || !intent.hasExtra("state")) return;
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:// headset plugged out
                    // The playing state is read before pausing, so the later plug-in knows whether
                    // to resume.
                    resumeAfterHeadset = isPlaying();
                    pausePlayback();
                    break;
                case 1:// headset plugged in
                    if (resumeAfterHeadset) {
                        startPlayback();
                    }
                    break;
            }
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The level is scaled to percent: level 45 on scale 50 gives 90. A scale of 0 or below
            // gives 0, and the result is capped at 100.
            batteryLevel = scale > 0 ? level * 100 / scale : 0;
            if (batteryLevel > 100)
                batteryLevel = 100;
            updateBatteryLevel();
        }
    }

    private boolean isServiceReady() {
        // Requires a completed onCreate, a connected service and an initialized player. Methods
        // that call playerService after this check rely on all three.
        return this.created && this.playerService != null && this.playerService.isInitialized();
    }

    final void setLoadingVisibility(int visibility) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(visibility);
        }
    }

    final void updateVideoLayout() {
        this.videoView.setVideoLayout(
                scaleMode, 0,
                this.playerService.getVideoWidth(),
                this.playerService.getVideoHeight(),
                this.playerService.getVideoAspectRatio());

    }

    private void savePosition() {
        // The position is stored under the URI string, truncated to int. Callers make sure the
        // service is ready, because playerService is read without a check.
        PlayHistoryStore.updateLastPosition(this.videoUri.toString(), (int) this.playerService.getCurrentPosition());
    }

    @Override
    public int getBufferPercent() {
        // The buffer progress is treated as a fraction, so 0.37 becomes 37.
        return this.isServiceReady() ? (int) (this.playerService.getBufferProgress() * 100)
                : 0;
    }

    @Override
    public long getCurrentPosition() {
        // When not ready, the position is the resume position.
        return this.isServiceReady() ? this.playerService.getCurrentPosition()
                : (long) this.getStartPosition();
    }

    /**
     * The resume position in ms (extra "startPosition"); 0 with fromStart.
     */
    final float getStartPosition() {
        return this.fromStart ? 0 : this.startPosition;
    }

    @Override
    public long getDuration() {
        return this.isServiceReady() ? this.playerService.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return this.isServiceReady() ? this.playerService.isPlaying() : false;
    }

    @Override
    public void pause() {
        if (this.isServiceReady()) {
            this.playerService.pause();
        }
    }

    @Override
    public void seekTo(long seek) {
        if (this.isServiceReady()) {
            // The controller's millisecond position is turned into a fraction of the duration:
            // 30000 of 120000 gives 0.25.
            this.playerService.seekTo((float) ((double) seek / (double) this.playerService.getDuration()));
        }
    }

    @Override
    public void start() {
        if (this.isServiceReady()) {
            this.playerService.start();
        }
    }

    /**
     * Changes the zoom step by step. The new scale is the current layout height over the video
     * height, plus (increment - 1), then capped and floored at 0.5, and it sets the new layout
     * height. For a 1280×720 video at layout height 720 with increment 2.0, the scale is 2.0. The
     * width check caps it at 1.6, giving layout height 1152.
     */
    @Override
    public float getScreenFraction(float increment) {

        int newWidth = this.playerService.getVideoWidth();
        int newHeight = this.playerService.getVideoHeight();
        float ratio = this.playerService.getVideoAspectRatio();

        float res = (float) videoView.layoutHeight / newHeight + (increment - 1.0f);

        // keep the surface within 2048 pixels on each side
        if (newWidth * res >= 2048.0f) {
            res = 2048.0f / newWidth;
        }
        if (newHeight * res >= 2048.0f) {
            res = 2048.0f / newHeight;
        }

        if (res < 0.5f) {
            res = 0.5f;
        }

        // The stored height drives the next setVideoLayout call, so each call builds on the
        // previous zoom.
        videoView.layoutHeight = (int) (newHeight * res);
        videoView.setVideoLayout(scaleMode, 0.0f, newWidth, newHeight, ratio);
        return res;
    }

    @Override
    public void setScreenMode(int index) {
        // The new scale mode takes effect at once through a relayout.
        scaleMode = index;
        this.updateVideoLayout();
    }

    @Override
    public void stopPlayback() {
        // Goes through onBackPressed, so the history entry is written before leaving.
        this.onBackPressed();
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // The UI handler gets message 0 only when the service is already bound; otherwise the
        // surface waits for the service.
        if (this.serviceBound)
            uiHandler.sendEmptyMessage(0);
        // Hands the new surface to the player when the service is connected.
        if (playerService != null)
            playerService.setDisplay(holder);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (playerService != null)
            updateVideoLayout();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        // A playing player is paused and set to state 1 before its surface is released. It is then
        // started again only if the service reports that it needs to resume.
        if (playerService != null && playerService.isInitialized()) {
            if (playerService.isPlaying()) {
                playerService.pause();
                playerService.setState(1);
            }
            playerService.releaseSurface();
            if (playerService.needResume())
                playerService.start();
        }
    }

    @Override
    public void exit() {
        // Same path as stopPlayback: history is reported and the activity closes.
        this.onBackPressed();
    }
}
