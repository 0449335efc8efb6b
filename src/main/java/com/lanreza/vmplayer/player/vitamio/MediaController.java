/*
 * Draws the video player's on-screen controls in a full-size popup window and routes touches, keys
 * and button clicks to a PlaybackControl. showFor slides the controls in and starts the handler
 * loops that refresh the seek bar (message 2) and the clock (message 4). hide stops those loops
 * and slides the controls out, and ControllerAnimationListener hides the view once the bottom
 * animation ends. Gestures go through TouchGestureHelper to GestureCallback and seek-bar drags go
 * to ProgressSeekListener, and both read and write this class's package-private fields.
 * setPlaybackControl must be called before the controls are shown or keys arrive, because
 * updatePlayButton calls the control directly.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.lang.ref.WeakReference;

public class MediaController extends FrameLayout implements View.OnClickListener {

    private PopupWindow popupWindow;
    private View anchorView;

    private View controllerView;
    /**
     * The root of the controls; ControllerAnimationListener sets it GONE after the hide animation,
     * and showFor makes it visible again.
     */
    View mediaControllerView;

    private View controlsView;
    private View controlsButtons;
    private View infoPanel;

    private TextView totalTimeText;
    TextView currentTimeText;
    private TextView fileNameText;
    private TextView descriptionText;
    private TextView dateTimeText;
    private ImageView batteryIcon;


    private ImageButton btnBack;
    private ImageButton btnLock;
    private ImageButton btnUnlock;
    ImageButton btnScreen;
    private ImageButton btnPlay;
    private ImageButton btnRewind;
    private ImageButton btnForward;
    private SeekBar seekBar;

    TextView operationInfo;
    View operationPanel;

    private ImageView operationBg;
    private ImageView operationPercent;



    private Animation slideOutBottomAnim;
    private Animation slideOutTopAnim;
    private Animation slideInBottomAnim;
    private Animation slideInTopAnim;

    /**
     * Implemented by the player side. The controller calls it for every playback action and query,
     * and setScreenMode receives the mode number chosen here.
     */
    public interface PlaybackControl {

        void hideLoading();

        void pause();

        void start();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long seekPosition);

        boolean isPlaying();

        int getBufferPercent();

        void stopPlayback();

        void setScreenMode(int screenMode);

        float getScreenFraction(float deltaX);

        void exit();
    }

    PlaybackControl playbackControl;
    Handler handler;
    int maxVolume;

    /**
     * The duration last read by updateProgress. ProgressSeekListener multiplies it by the 0 to
     * 1000 seek-bar progress to get a seek position.
     */
    long durationMs;

    /**
     * controlsShowing records whether showFor has run since the last hide. seeking is set while
     * the user drags the seek bar and stops the progress loop. seekEnabled makes a drag seek as it
     * moves instead of on release.
     */
    boolean controlsShowing, seeking, seekEnabled = true;
    private boolean locked = false;


    // Messages: 1 hides the controls, 2 refreshes the progress, 4 updates the clock,
    // 5 hides the info text, 6 hides the volume/brightness panel.
    private static class ControllerHandler extends Handler {

        /**
         * The weak reference lets pending messages outlive the controller without keeping it in
         * memory; a message that arrives after the controller is collected is dropped.
         */
        private WeakReference controllerRef;

        public ControllerHandler(MediaController controller) {
            controllerRef = new WeakReference(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            final MediaController controller = (MediaController) controllerRef.get();
            if (controller == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                case 1:
                    controller.hide();
                    break;
                case 2:
                    pos = controller.updateProgress();
                    // The refresh reschedules itself only while the controls are shown and no drag
                    // is under way, so either hide or the start of a drag ends the loop.
                    if (!controller.seeking && controller.controlsShowing) {
                        msg = obtainMessage(2);
                        // Waits until the next whole second of playback: at position 12345 ms the
                        // next refresh comes 655 ms later. When updateProgress returns 0 the wait
                        // is a full second.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        controller.updatePlayButton();
                    }
                    break;
                case 4:
                    controller.dateTimeText.setText(ListViewUtil.getCurrentTime());
                    // Ticks once a second until hide removes message 4.
                    this.sendEmptyMessageDelayed(4, 1000);
                    break;
                case 5:
                    controller.operationInfo.setVisibility(View.GONE);
                    break;
                case 6:
                    controller.operationPanel.setVisibility(View.GONE);
                    break;
            }
        }

    }



    AudioManager audioManager;
    /**
     * The baseline brightness, captured by GestureCallback at the start of each gesture.
     */
    float brightness = 0.01f;
    /**
     * volume is the baseline music volume for the current gesture or key press. screenMode is 0 to
     * 3 as cycled by changeScreenMode, or 4 when GestureCallback sets it.
     */
    int volume, screenMode;

    Activity activity;

    private TouchGestureHelper.GestureListener gestureCallback = new GestureCallback(this);
    private TouchGestureHelper gestureHelper;

    public MediaController(Activity activity) {
        super(activity);
        this.activity = activity;
        setupPopup();
        initView();
    }

    private void setupPopup() {
        popupWindow = new PopupWindow(activity);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
    }

    private void initView() {
        handler = new ControllerHandler(this);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureHelper = new TouchGestureHelper(activity);
        // The second argument enables gesture handling; setLocked later passes false to switch
        // gestures off.
        gestureHelper.setGestureListener(gestureCallback, true);

        slideOutBottomAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
        slideOutTopAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
        slideInBottomAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
        slideInTopAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
        // Only the bottom slide-out has the listener, so the view is set GONE once, when the info
        // panel finishes sliding out.
        slideOutBottomAnim.setAnimationListener(new ControllerAnimationListener(this));

        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to the controller and returns the
        // controller itself, which then becomes the popup content.
        controllerView = inflater.inflate(R.layout.vplayer_controller, this);

        popupWindow.setContentView(controllerView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        bindViews(controllerView);
    }

    private void bindViews(View view) {
        mediaControllerView = view.findViewById(R.id.mediacontroller);

        this.infoPanel = view.findViewById(R.id.info_panel);
        totalTimeText = (TextView) view.findViewById(R.id.mediacontroller_time_total);
        currentTimeText = (TextView) view.findViewById(R.id.mediacontroller_time_current);
        fileNameText = (TextView) view.findViewById(R.id.mediacontroller_file_name);
        descriptionText = (TextView) view.findViewById(R.id.tvPlayerDes);

        dateTimeText = (TextView) view.findViewById(R.id.date_time);
        batteryIcon = (ImageView) view.findViewById(R.id.battery_level);
        controlsView = view.findViewById(R.id.mediacontroller_controls);
        controlsButtons = view.findViewById(R.id.mediacontroller_controls_buttons);
        operationInfo = (TextView) view.findViewById(R.id.operation_info);

        operationPanel = view.findViewById(R.id.operation_volume_brightness);
        operationBg = (ImageView) view.findViewById(R.id.operation_bg);
        operationPercent = (ImageView) view.findViewById(R.id.operation_percent);

        btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnLock = (ImageButton) view.findViewById(R.id.videoControllerLock);
        btnLock.setOnClickListener(this);

        btnUnlock = (ImageButton) view.findViewById(R.id.videoControllerUnlock);
        btnUnlock.setOnClickListener(this);
        btnScreen = (ImageButton) view.findViewById(R.id.videoControllerScreen);
        btnScreen.setOnClickListener(this);
        btnPlay = (ImageButton) view.findViewById(R.id.videoControllerPlay);
        btnPlay.setOnClickListener(this);
        btnRewind = (ImageButton) view.findViewById(R.id.videoControllerRew);
        btnRewind.setOnClickListener(this);
        btnForward = (ImageButton) view.findViewById(R.id.videoControllerFfwd);
        btnForward.setOnClickListener(this);
        seekBar = (SeekBar) view.findViewById(R.id.mediacontroller_seekbar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // A range of 1000 gives progress in tenths of a percent of the duration; updateProgress
        // and ProgressSeekListener both convert with this scale.
        seekBar.setMax(1000);
    }

    public void showAt(View anchorView) {
        this.anchorView = anchorView;
        int[] location = new int[2];
        this.anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + this.anchorView.getWidth(),
                location[1] + this.anchorView.getHeight());
        // Places the popup's top-left corner at the anchor's bottom-left corner in screen
        // coordinates.
        popupWindow.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the reference makes any second call do nothing.
            popupWindow = null;
        }
    }

    void showOperationInfo(String info, long duration) {
        operationInfo.setText(info);
        operationInfo.setVisibility(View.VISIBLE);
        handler.removeMessages(5);
        // An earlier hide request is replaced, so the text stays up for the full duration of the
        // latest call.
        handler.sendEmptyMessageDelayed(5, duration);
    }

    void showBrightness(float percent) {
        showOperation(R.drawable.vitamio_brightness_bg, percent);
    }

    private void showVolume(float percent) {
        showOperation(R.drawable.vitamio_volumn_bg, percent);
    }

    private void showOperation(int resBg, float percent) {
        operationBg.setImageResource(resBg);
        operationInfo.setVisibility(View.GONE);
        operationPanel.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
        // The filled bar's width is the full bar's width scaled by percent, so 200 px at 0.4 gives
        // 80 px; percent is expected to lie between 0 and 1.
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * percent);
        operationPercent.setLayoutParams(lp);
    }

    public void setFileName(String name) {
        // A null or empty name leaves the previous name in place.
        if (fileNameText != null && name != null && !"".equals(name)) {
            fileNameText.setText(name);
        }
    }

    public void setDescription(String desc) {
        if (descriptionText != null && desc != null && !"".equals(desc)) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(desc);
        }
    }

    public void setBattery(int leftPercent) {
        int iconRes;
        batteryIcon.setVisibility(View.VISIBLE);
        // Four icons in steps of 25: a value of 30 shows player_battery_1, and anything at or
        // above 75, including values over 100, shows player_battery_3.
        if (leftPercent < 25) {
            iconRes = R.drawable.player_battery_0;
        } else if (leftPercent >= 25 && leftPercent < 50) {
            iconRes = R.drawable.player_battery_1;
        } else if (leftPercent >= 50 && leftPercent < 75) {
            iconRes = R.drawable.player_battery_2;
        } else {
            iconRes = R.drawable.player_battery_3;
        }
        batteryIcon.setImageResource(iconRes);
    }

    public void setPlaybackControl(PlaybackControl playbackControl) {
        this.playbackControl = playbackControl;
        // The play icon is refreshed at once, so the control must be non-null here.
        updatePlayButton();
    }

    public void show() {
        showFor(3000);
    }

    public void showFor(int timeout) {
        // A timeout of 0 posts no automatic hide, though a hide pending from an earlier call is
        // left in place.
        if (timeout != 0) {
            handler.removeMessages(1);
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, timeout);
        }
        // The animations and refresh loops start only when the controls go from hidden to shown; a
        // call while they are showing only pushes back the hide.
        if (!controlsShowing) {
            setButtonBrightness(true);
            handler.removeMessages(3);
            btnPlay.requestFocus();
            controlsView.startAnimation(slideInTopAnim);
            infoPanel.startAnimation(slideInBottomAnim);
            mediaControllerView.setVisibility(View.VISIBLE);
            updatePlayButton();
            // Starts the clock and progress loops, which keep reposting themselves while the
            // controls are showing.
            handler.sendEmptyMessage(4);
            handler.sendEmptyMessage(2);
            controlsShowing = true;
        }
    }

    public void hide() {
        if (controlsShowing) {
            // An IllegalArgumentException from removing messages or starting the animations is
            // ignored, and controlsShowing is cleared either way.
            try {
                handler.removeMessages(4);
                handler.removeMessages(2);
                controlsView.startAnimation(slideOutTopAnim);
                infoPanel.startAnimation(slideOutBottomAnim);
            } catch (IllegalArgumentException ex) {
            }
            controlsShowing = false;
        }
    }

    void changeScreenMode(boolean next, boolean circular) {
        if (next) {
            // Modes run from 0 to 3. Stepping past either end wraps when circular is true and
            // otherwise stays put, so next from 3 goes to 0 only if circular. From mode 4, next
            // with circular gives 0 and previous gives 3.
            if (screenMode < 3) {
                ++screenMode;
            } else if (circular) {
                screenMode = 0;
            }
        } else {
            if (screenMode > 0) {
                --screenMode;
            } else if (circular) {
                screenMode = 3;
            }
        }
        switch (screenMode) {
            case 0:
                showOperationInfo("100%", 500L);
                btnScreen.setImageResource(R.drawable.vitamio_screen_size_100);
                break;
            case 1:
                showOperationInfo("Full screen", 500L);
                btnScreen.setImageResource(R.drawable.vitamio_screen_fit);
                break;
            case 2:
                showOperationInfo("Stretch", 500L);
                btnScreen.setImageResource(R.drawable.vitamio_screen_size);
                break;
            case 3:
                showOperationInfo("Crop", 500L);
                btnScreen.setImageResource(R.drawable.vitamio_screen_size_crop);
                break;
        }
        // The mode is sent to the player even when it did not change.
        playbackControl.setScreenMode(screenMode);
    }

    private void setLocked(boolean locked) {
        if (locked) {
            btnUnlock.setVisibility(View.VISIBLE);
            controlsButtons.setVisibility(View.GONE);
            seekBar.setEnabled(false);
            // The "lock" or "unlock" text appears only when the state actually changes.
            if (this.locked != locked) {
                showOperationInfo("lock", 1000L);
            }
        } else {
            btnUnlock.setVisibility(View.GONE);
            controlsButtons.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
            if (this.locked != locked) {
                showOperationInfo("unlock", 1000L);
            }
        }
        this.locked = locked;
        // Touch gestures are turned off while the controls are locked.
        gestureHelper.setGestureListener(gestureCallback, !this.locked);
    }

    public boolean isLocked() {
        return locked;
    }

    private long updateProgress() {
        // While a drag is under way it returns 0 without touching the views, so the seek bar is
        // not pulled back under the user's finger.
        if (playbackControl == null || seeking) {
            return 0;
        }
        long position = playbackControl.getCurrentPosition();
        long duration = playbackControl.getDuration();

        if (duration > 0) {
            // Position 30000 ms of 120000 ms gives progress 250; multiplying first keeps integer
            // division from rounding the result down to 0.
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }
        int percent = playbackControl.getBufferPercent();
        // The buffer percent is scaled to the 1000 range, so 40 becomes 400.
        seekBar.setSecondaryProgress(percent * 10);
        durationMs = duration;

        totalTimeText.setText(ListViewUtil.formatTime(durationMs));
        currentTimeText.setText(ListViewUtil.formatTime(position));

        return position;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch clears message 3 and posts it again three seconds later.
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 3000);
        // The gesture helper gets the event first; the view's own handling applies only when the
        // helper does not consume it.
        return gestureHelper.handleTouch(event) || super.onTouchEvent(event);
    }


    void setVolume(int vol) {
        // Clamps the volume to 0..maxVolume, applies it with no flags and shows the level as a
        // fraction, so 6 of 15 gives 0.4.
        if (vol > maxVolume) {
            vol = maxVolume;
        } else if (vol < 0) {
            vol = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        showVolume((float) vol / maxVolume);
    }

    void setBrightness(float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        // Clamped to 0.01..1.0, so the screen never goes fully dark; showBrightness later reads
        // this clamped value back from the window.
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        activity.getWindow().setAttributes(lp);
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);


    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Trackball motion only shows the controls and leaves the event unconsumed.
        showFor(3000);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Volume keys are consumed on both press and release but change the volume by one step
        // only on press, and the level panel hides 500 ms after the last press. Mute goes to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    setVolume(volume + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1));
                    handler.removeMessages(6);
                    handler.sendEmptyMessageDelayed(6, 500L);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return super.dispatchKeyEvent(event);
        }
        // While locked, every other key only shows the controls and is consumed.
        if (isLocked()) {
            show();
        } else {
            // Play/pause keys act only on the first press, not on auto-repeat.
            if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyCode == KeyEvent.KEYCODE_SPACE)) {
                togglePlayPause();
                showFor(3000);
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                if (playbackControl.isPlaying()) {
                    playbackControl.pause();
                    updatePlayButton();
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back dismisses the popup and stops playback instead of passing the key on.
                dismiss();
                playbackControl.stopPlayback();
            } else {
                // Any other key still shows the controls before getting the default handling.
                showFor(3000);
                return super.dispatchKeyEvent(event);
            }
        }
        return true;
    }

    // Sets the window's buttonBrightness field by reflection; failures are ignored.
    void setButtonBrightness(boolean bright) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // A value of -1 asks the window to use the default button backlight, and 0 turns the
        // backlight off.
        float brightness = bright ? -1 : 0;
        try {
            winParams.getClass().getField("buttonBrightness").set(winParams, brightness);
        } catch (Exception e) {
        }
        win.setAttributes(winParams);
    }

    private void updatePlayButton() {
        // Requires a non-null playbackControl.
        if (playbackControl.isPlaying()) {
            btnPlay.setImageResource(R.drawable.mediacontroller_pause);
        } else {
            btnPlay.setImageResource(R.drawable.mediacontroller_play);
        }
    }

    final void togglePlayPause() {
        if (playbackControl.isPlaying()) {
            playbackControl.pause();
        } else {
            playbackControl.start();
        }
        // The icon is refreshed after the toggle so that it shows the new state.
        updatePlayButton();
    }


    @Override
    public void onClick(View view) {
        if (view == btnBack) {
            playbackControl.exit();
        } else if (view == btnLock || view == btnUnlock) {
            hide();
            // Hiding and showing around the toggle replays the slide animations, so the locked or
            // unlocked layout comes in animated.
            setLocked(!locked);
            show();
        } else if (view == btnScreen) {
            showFor(3000);
            changeScreenMode(true, true);
        } else if (view == btnPlay) {
            // If playback is running, the click will pause it, so the controls stay up for two
            // minutes while paused; otherwise they get the usual three seconds.
            if (playbackControl.isPlaying()) {
                showFor(120000);
            } else {
                show();
            }
            togglePlayPause();
        } else if (view == btnRewind) {
            if (playbackControl != null) {
                // Rewind jumps 5 s back and forward jumps 15 s ahead. The sum is passed to seekTo
                // as is, so a position of 3000 ms sends -2000.
                long pos = playbackControl.getCurrentPosition() - 5000;
                playbackControl.seekTo(pos);
            }
        } else if (view == btnForward) {
            if (playbackControl != null) {
                long pos = playbackControl.getCurrentPosition() + 15000;
                playbackControl.seekTo(pos);
            }
        }
    }

}
