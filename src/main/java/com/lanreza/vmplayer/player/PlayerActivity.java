/*
 * Runs the full-screen video screen: it resolves the video Uri from the launching Intent, opens it
 * through the shared MediaPlayerController, and drives playback from the activity and surface
 * lifecycle. onResume opens the Uri whenever no surface is alive and registers this class as every
 * player listener plus the SurfaceHolder callback; surfaceCreated prepares the player, and
 * onPrepared starts it and lays out the surface. Touch gestures change brightness, volume or
 * position, while completion, error, the back key and the back button report the outcome to the
 * controller before finishing. For PlayingType_Other with Vitamio initialized, the work is handed
 * to VPlayerActivity instead.
 */
package com.lanreza.vmplayer.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.UCMobile.Apollo.Apollo;
import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.media.BatteryUtils;
import com.lanreza.vmplayer.player.media.PlayerInterface;
import com.lanreza.vmplayer.player.vitamio.VPlayerActivity;
import com.lanreza.vmplayer.player.vitamio.VitamioInstaller;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.util.Date;

public class PlayerActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
        PlayerInterface.BufferingUpdateListener, PlayerInterface.CompletionListener, PlayerInterface.ErrorListener,
        PlayerInterface.InfoListener, PlayerInterface.PreparedListener {

    private SurfaceView surfaceView;
    private Uri videoUri;
    private String displayName;

    private TextView notifyText;
    private View progressLayout;
    private TextView bufferText;

    private int maxVolume;
    /**
     * Music stream volume as a fraction from 0 to 1, kept as a float so repeated small gesture
     * steps add up even when each is below one volume unit.
     */
    private float volumeLevel;
    private AudioManager audioManager;
    /**
     * Created on each ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so gesture state
     * never carries from one touch to the next.
     */
    private PlayerGestureHandler gestureTracker = null;

    /**
     * Obtained from MediaPlayerController.getInstance() and used by every lifecycle method,
     * listener and the controller view.
     */
    MediaPlayerController player = MediaPlayerController.getInstance();
    /**
     * Set to null when the activity forwards to VPlayerActivity, which is how onDestroy knows not
     * to unregister it.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    PlayerControllerView controllerView;
    /**
     * Returned by openUri in onResume; while null, initPlayer and updateControllerView do nothing.
     */
    private PlayerInterface mediaPlayer = null;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
     * the Uri again and simply resuming.
     */
    private boolean surfaceReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onCreate");
        setContentView(R.layout.activity_player);

        // Hands the same data Uri to VPlayerActivity and finishes; batteryReceiver is nulled
        // because it is never registered on this path.
        if (player.playingType == PlayerDispatcher.PlayingType.PlayingType_Other && VitamioInstaller.isVitamioInitialized()) {
            Intent it = new Intent(this, VPlayerActivity.class);
            it.setData(getIntent().getData());
            startActivity(it);
            finish();
            batteryReceiver = null;
        } else {
            Apollo.setLoadLibraryFromAppLibPath(true);

            notifyText = (TextView) findViewById(R.id.tvPlayerNotify);
            progressLayout = findViewById(R.id.layPlayerProgress);
            bufferText = (TextView) findViewById(R.id.tvPlayerProgressBuffer);
            controllerView = new PlayerControllerView(this);
            // Controller button clicks arrive here after the view has handled them itself; see
            // onClick for fullscreen and back.
            controllerView.clickListener = this;

            // loadIntent may finish the activity when no Uri resolves, yet the receiver is still
            // registered here and removed in onDestroy.
            loadIntent(getIntent());
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryFilter);
        }
    }

    /**
     * Resolves the Uri, picks a display name and reports the start to the controller; a missing
     * Uri or any exception finishes the activity.
     */
    private void loadIntent(Intent intent) {
        try {
            Uri uri = IntentUriResolver.getUriFromIntent(intent);
            if (uri != null) {
                String uriResult = uri.toString();
                if (!uriResult.equals(uri.toString())) {
                    videoUri = Uri.parse(uriResult);
                } else {
                    videoUri = uri;
                }

                displayName = intent.getStringExtra("displayName");
                if (displayName == null || displayName.equals("")) {
                    if (videoUri.getScheme() == null || videoUri.getScheme().equals("file")) {
                        displayName = ListViewUtil.getFileName(videoUri.toString());

                    } else {
                        displayName = videoUri.getLastPathSegment();
                    }
                    if (displayName == null) {
                        displayName = String.valueOf(new Date().getTime());
                    }
                }
                player.onPlayStart(displayName, videoUri.toString());
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("onConfigurationChanged");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a live surface the Uri is opened and listeners wired, and preparing waits for
        // surfaceCreated; with the surface still alive, playback only restarts.
        if (!surfaceReady) {
            System.out.println("onResume new");
            mediaPlayer = player.openUri(this, videoUri);
            initPlayer();

        } else {
            System.out.println("onResume start");
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
        try {
            // savePosition runs before pause; failures from either are only logged so the
            // lifecycle continues.
            player.savePosition();
            player.pause();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
        try {
            // Stop and release come before unregistering and reset; all share one try, so a
            // failure in any step skips the steps after it.
            player.stop();
            player.release();
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
            player.reset();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Registers this activity as every playback listener and as the surface callback, sets the
     * surface format per backend, and samples the music volume as a fraction.
     */
    private void initPlayer() {
        if (mediaPlayer != null) {
            System.out.println("initPlayer");
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            surfaceView = (SurfaceView) findViewById(R.id.surfaceViewPlayer);
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);

            // The Apollo backend gets an RGBA_8888 surface; every other backend gets the
            // push-buffer surface type.
            if (player.backend == MediaPlayerController.PlayerBackend.Apollo) {
                holder.setFormat(PixelFormat.RGBA_8888);
            } else {
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // For example, volume 6 with a maximum of 15 gives volumeLevel 0.4.
            volumeLevel = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) maxVolume;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fresh gesture handler per touch; touchActive keeps ControllerHandler from auto-hiding
        // the controller while the finger is down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            gestureTracker = new PlayerGestureHandler(this);
            controllerView.touchActive = true;
        }

        if (gestureTracker != null) {
            gestureTracker.onTouchEvent(event);
            switch (gestureTracker.gestureState) {
                case UpDown: {
                    notifyText.setVisibility(View.VISIBLE);
                    // The left half of the screen controls window brightness, the right half the
                    // music volume.
                    if (gestureTracker.inLeftHalf) {
                        float brightness = getWindow().getAttributes().screenBrightness;
                        // A negative screenBrightness means no override is set, so it counts as
                        // full brightness 1.0 before the step is added.
                        if (brightness < 0) {
                            brightness = 1.0f;
                        }
                        brightness += gestureTracker.getSeekRatio();
                        // Clamped to 0.15..1 so the screen never goes fully dark: 0.9 + 0.2
                        // becomes 1, and 0.2 - 0.1 becomes 0.15.
                        if (brightness > 1) {
                            brightness = 1;
                        } else if (brightness < 0.15f) {
                            brightness = 0.15f;
                        }
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.screenBrightness = brightness;
                        getWindow().setAttributes(lp);
                        notifyText.setText(String.format("Brightness:%d%%", (int) (brightness * 100)));
                    } else {
                        volumeLevel += gestureTracker.getSeekRatio();
                        if (volumeLevel > 1) {
                            volumeLevel = 1;
                        } else if (volumeLevel < 0) {
                            volumeLevel = 0;
                        }
                        // For example, volumeLevel 0.47 with maxVolume 15 sets index 7 (7.05
                        // truncated) and shows "Voice:47%".
                        int volumeValue = (int) ((volumeLevel) * (float) maxVolume);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeValue, 0);
                        notifyText.setText(String.format("Voice:%d%%", (int) (volumeLevel * 100)));
                    }
                }
                break;

                case LeftRight: {
                    notifyText.setVisibility(View.VISIBLE);
                    float ratio = gestureTracker.getSeekRatio();
                    if (ratio != 0) {
                        int duration = player.getDuration();
                        // The offset is the negated ratio times 85% of the duration: ratio -0.1 on
                        // a 600000 ms video at 60000 ms seeks to 60000 + 51000 = 111000 ms.
                        int time = (int) (-ratio * 0.85f * duration) + player.getPosition();
                        if (time < 0) {
                            time = 0;
                        }
                        // A target past the end lands 10 s before the end, or at 0 for videos
                        // shorter than that.
                        if (time > duration) {
                            time = Math.max(duration - 10000, 0);
                        }
                        player.seekTo(time);

                        controllerView.setProgressTime(time);
                        notifyText.setText(String.format("Time:%s", ListViewUtil.formatTime(time)));
                    }
                }
                break;

                // A tap toggles the controller; show() also arms its 3 s auto-hide.
                case Click: {
                    if (controllerView.isVisible()) {
                        controllerView.hide();
                    } else {
                        controllerView.show();
                    }
                }
                break;
            }
        }

        // Only the end or cancel of a touch hides the notify text and drops the tracker.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            notifyText.setVisibility(View.GONE);
            gestureTracker = null;
            controllerView.touchActive = false;
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        System.out.println("surfaceCreated");
        surfaceReady = true;
        // Prepares only when the controller reports state 2; the surface is attached with
        // setDisplay before prepareAsync so the video has somewhere to render, and a failure shows
        // a toast and finishes.
        if (player.getState() == 2) {
            try {
                mediaPlayer.setDisplay(holder);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Toast.makeText(this, "play failed", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                finish();
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        System.out.println("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        System.out.println("surfaceDestroyed");
        try {
            // Losing the surface ends the session: the position is saved, the player is stopped
            // and released, and the next onResume sees surfaceReady false and opens the Uri again.
            surfaceReady = false;
            player.savePosition();
            player.stop();
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(PlayerInterface mp) {
        System.out.println("onPrepared");
        // 4: prepared
        player.setState(4);
        player.start();
        progressLayout.setVisibility(View.GONE);
        player.restorePosition();
        updateControllerView();
    }

    @Override
    public void onBufferingUpdate(PlayerInterface mp, int percent) {
        System.out.println("onBufferingUpdate");
        bufferText.setText("Loading..." + percent + "%");
        // Below 100% only the loading text changes; at 100% or more the loading overlay is hidden.
        if (percent >= 100) {
            progressLayout.setVisibility(View.GONE);
        }
        // The controller draws bufferPercent as secondary progress,
        // percent × 10 on its 0 to 1000 scale.
        player.bufferPercent = percent;
    }

    @Override
    public void onCompletion(PlayerInterface mp) {
        System.out.println("onCompletion");
        // 7: completed
        player.setState(7);
        player.onPlaySuccess(displayName, videoUri.toString());
        finish();
    }

    @Override
    public boolean onError(PlayerInterface mp, int what, int extra) {
        System.out.println("onError");
        // The downloading message appears only for the System backend while VitamioInstaller
        // reports a download in progress; otherwise the generic error is shown.
        if (player.backend == MediaPlayerController.PlayerBackend.System && VitamioInstaller.isDownloading()) {
            Toast.makeText(getApplicationContext(), getString(R.string.play_lib_downloading), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.play_error), Toast.LENGTH_LONG).show();
        }
        String errMsg = "error what:" + what + " extra:" + extra;
        player.onPlayFailure(displayName, videoUri.toString(), errMsg);
        // Finishing is deferred one second through FinishActivityTask, after the failure has
        // already been reported.
        Handler h = new Handler();
        h.postDelayed(new FinishActivityTask(this), 1000);
        return true;
    }

    @Override
    public boolean onInfo(PlayerInterface mp, int what, int extra) {
        System.out.println("onInfo");
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btnPlayerFullsc) {
                // The fullscreen button cycles ExtrudeX to ExtrudeY to ExtrudeXY and back to
                // ExtrudeX; any other mode also goes to ExtrudeX.
                switch (player.mode) {
                    case ExtrudeX:
                        player.mode = MediaPlayerController.ExtrudeMode.ExtrudeY;
                        break;
                    case ExtrudeY:
                        player.mode = MediaPlayerController.ExtrudeMode.ExtrudeXY;
                        break;
                    default:
                        player.mode = MediaPlayerController.ExtrudeMode.ExtrudeX;
                        break;
                }
                updateControllerView();

            } else if (id == R.id.btnPlayerBack) {
                // The back button, like the back key, reports success before finishing.
                player.onPlaySuccess(displayName, videoUri.toString());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the surface for the current extrude mode, then attaches the controller view and
     * refreshes the title and battery icon; it does nothing before state 4.
     */
    private void updateControllerView() {
        if (mediaPlayer != null) {
            System.out.println("setControllerView");
            if (player.getState() >= 4) {
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                // Zero video dimensions fall back to the screen size so the ratios below never
                // divide by zero.
                if (videoHeight == 0) {
                    videoHeight = screenHeight;
                }
                if (videoWidth == 0) {
                    videoWidth = screenWidth;
                }
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                switch (player.mode) {
                    // ExtrudeX fills the width and keeps the aspect ratio: a 1280x720 video on a
                    // 1920-wide screen gets height 1080.
                    case ExtrudeX:
                        fl.width = screenWidth;
                        fl.height = (int) (((float) videoHeight / (float) videoWidth) * screenWidth);
                        break;
                    // ExtrudeY fills the height and centers the surface: 1280x720 on a 1080-high
                    // screen gets width 1920, and any other mode stretches to the full screen.
                    case ExtrudeY:
                        fl.width = (int) (((float) videoWidth / (float) videoHeight) * screenHeight);
                        fl.height = screenHeight;
                        fl.gravity = Gravity.CENTER;
                        break;
                    default:
                        fl.width = screenWidth;
                        fl.height = screenHeight;
                        break;
                }
                surfaceView.setLayoutParams(fl);

                // attachTo inflates the controller layout only on its first call, so repeated
                // calls after mode changes reuse it.
                controllerView.setPlayer(player);
                controllerView.attachTo((FrameLayout) findViewById(R.id.rootPlayer));
                controllerView.setTitle(this.displayName);

                updateBatteryIcon();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // The back key reports success and is consumed; if that throws, the key falls
                // through to the default handling.
                player.onPlaySuccess(displayName, videoUri.toString());
                finish();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateBatteryIcon() {
        int percent = (int) BatteryUtils.getBatteryLevel(this);
        int resId;
        // Quarter bands: below 25 shows icon 0, 25–49 icon 1, 50–74 icon 2, and 75 or more icon 3;
        // for example, 60% shows player_battery_2.
        if (percent < 25) {
            resId = R.drawable.player_battery_0;
        } else if (percent >= 25 && percent < 50) {
            resId = R.drawable.player_battery_1;
        } else if (percent >= 50 && percent < 75) {
            resId = R.drawable.player_battery_2;
        } else {
            resId = R.drawable.player_battery_3;
        }

        if (controllerView != null) {
            controllerView.setBatteryIcon(resId);
        }
    }
}
