/*
 * Provides an overlay of playback controls over the player: a top bar with title, type label,
 * clock and battery, and a bottom bar with play, rewind, fast-forward, fullscreen, lock and a seek
 * bar. attachTo must run before anything shows; it inflates the layout once and remembers the
 * parent, and show then adds this view to that parent and schedules an auto-hide. A
 * ControllerHandler runs two message loops, one hiding the overlay after a timeout and one
 * refreshing progress about once a second while playing. Clicks are handled here first and then
 * passed on to clickListener.
 */
package com.lanreza.vmplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.lang.ref.WeakReference;

public class PlayerControllerView extends FrameLayout implements View.OnClickListener {
    private View topLayout;
    private View bottomLayout;
    private TextView titleView;
    private TextView descView;
    private TextView timeView;
    private ImageButton backButton;
    private ImageButton unlockButton;
    private ImageButton lockButton;
    private ImageButton rewindButton;
    private ImageButton playButton;
    private ImageButton fastForwardButton;
    private ImageButton fullscreenButton;
    private SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView batteryView;

    View controllerLayout;
    /**
     * Used when showDelayed adds this view to parentView: it fills the parent with bottom gravity.
     */
    FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT,
                    Gravity.BOTTOM);
    private ViewGroup parentView;
    private Context context;
    /**
     * True while showDelayed has this view added to parentView; hide clears it.
     */
    private boolean visible;
    Handler hideHandler = new ControllerHandler(this);
    /**
     * While true, updateProgress leaves the bar and labels untouched, and the refresh loop in
     * ControllerHandler stops rescheduling.
     */
    boolean seeking;
    /**
     * Set by the activity for the length of a touch; while it is true, ControllerHandler postpones
     * hiding by 3 s.
     */
    public boolean touchActive = false;
    public OnClickListener clickListener;
    MediaPlayerController player;

    /**
     * Only this constructor stores context, which attachTo needs in order to inflate the layout.
     */
    public PlayerControllerView(Context context) {
        super(context);
        this.context = context;
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlayer(MediaPlayerController player) {
        this.player = player;
    }

    /**
     * Records the parent on every call but inflates and adds controllerLayout only once; the view
     * itself joins parentView later, in showDelayed.
     */
    public void attachTo(ViewGroup parentView) {
        this.parentView = parentView;
        if (controllerLayout == null) {
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);

            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            controllerLayout = inflate.inflate(R.layout.player_controller, null);
            initViews();
            addView(controllerLayout, params);
        }
    }

    private void initViews() {
        topLayout = controllerLayout.findViewById(R.id.layPalyerTop);
        bottomLayout = controllerLayout.findViewById(R.id.layPalyerBottom);
        titleView = (TextView) controllerLayout.findViewById(R.id.tvPlayerTitle);
        descView = (TextView) controllerLayout.findViewById(R.id.tvPlayerDes);
        timeView = (TextView) controllerLayout.findViewById(R.id.tvPlayerTime);
        timeView.setText(ListViewUtil.getCurrentTime());

        batteryView = (ImageView) controllerLayout.findViewById(R.id.ivPlayerBattery);
        backButton = (ImageButton) controllerLayout.findViewById(R.id.btnPlayerBack);
        backButton.setOnClickListener(this);

        unlockButton = (ImageButton) controllerLayout.findViewById(R.id.btnPlayerUnlock);
        unlockButton.setOnClickListener(this);
        lockButton = (ImageButton) controllerLayout.findViewById(R.id.btnPlayerLock);
        lockButton.setOnClickListener(this);
        rewindButton = (ImageButton) controllerLayout.findViewById(R.id.btnPlayerRew);
        rewindButton.setOnClickListener(this);
        playButton = (ImageButton) controllerLayout.findViewById(R.id.btnPlayerPlay);
        playButton.setOnClickListener(this);
        fastForwardButton = (ImageButton) controllerLayout.findViewById(R.id.btnPlayerFfwd);
        fastForwardButton.setOnClickListener(this);
        fullscreenButton = (ImageButton) controllerLayout.findViewById(R.id.btnPlayerFullsc);
        fullscreenButton.setOnClickListener(this);
        seekBar = (SeekBar) controllerLayout.findViewById(R.id.seekBarPlayer);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // The bar runs from 0 to 1000, so progress is in per-mille of the duration.
        seekBar.setMax(1000);
        currentTimeView = (TextView) controllerLayout.findViewById(R.id.tvPlayerCurrentTime);
        totalTimeView = (TextView) controllerLayout.findViewById(R.id.tvPlayerTotalTime);
        // The type label is set only when setPlayer ran before the first attachTo, as the activity
        // does.
        if (player != null) {

            descView.setVisibility(View.VISIBLE);
            if(player.playingType == PlayerDispatcher.PlayingType.PlayingType_Sdcard){
                descView.setText("Local");
            }else if(player.playingType == PlayerDispatcher.PlayingType.PlayingType_Online){
                descView.setText("Online");
            }else {
                descView.setText("");
                descView.setVisibility(View.GONE);
            }
        }
        updatePlayButton();
        // Starts unlocked: both bars visible, unlock button hidden.
        setLockState(false);
    }

    public void setTitle(String title){
        if (titleView != null && title != null && !title.equals("")){
            titleView.setText(title);
        }
    }

    /**
     * Locking hides both bars and shows only the unlock button.
     */
    private void setLockState(boolean isLocked) {
        topLayout.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        unlockButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        showDelayed(3000);
    }

    /**
     * Adds the view if it is not visible, refreshes the clock and the play button, starts the
     * progress loop, and arms the hide timer; a timeout of 0 arms no new hide but leaves any
     * pending one in place.
     */
    final void showDelayed(int timeout) {
        if (parentView != null) {
            timeView.setText(ListViewUtil.getCurrentTime());
            if (!visible) {
                updateProgress();
                if (getParent() != parentView) {
                    parentView.addView(this, layoutParams);
                }
                visible = true;
            }
            updatePlayButton();

            // Message 2 starts the progress refresh loop in ControllerHandler.
            hideHandler.sendEmptyMessage(2);
            Message msg = hideHandler.obtainMessage(1);
            if (timeout != 0) {
                // Earlier hide timers are dropped so the countdown restarts from the latest show.
                hideHandler.removeMessages(1);
                hideHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }

    public void hide() {
        if (parentView != null) {
            // Removing message 2 ends the refresh loop; a pending message 1 only calls hide again.
            parentView.removeView(this);
            hideHandler.removeMessages(2);
            visible = false;
        }
    }

    final void updatePlayButton() {
        if (controllerLayout != null && playButton != null && player != null) {
            if (player.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_player_pause);
            } else {
                playButton.setImageResource(R.drawable.ic_player_play);
            }
        }
    }

    final int updateProgress() {
        int position = 0;
        if (player != null && !seeking) {
            position = player.getPosition();
            int duration = player.getDuration();
            if (seekBar != null) {
                if (duration > 0) {
                    // Per-mille of the duration: 90000 ms of 600000 ms gives 150; the long product
                    // keeps 1000 × position from overflowing int on long videos.
                    long pos = 1000L * position / duration;
                    seekBar.setProgress((int) pos);
                }
                int percent = player.getBufferPercent();
                seekBar.setSecondaryProgress(percent * 10);
            }

            if (totalTimeView != null) {
                totalTimeView.setText(ListViewUtil.formatTime(duration));
            }

            if (currentTimeView != null) {
                currentTimeView.setText(ListViewUtil.formatTime(position));
            }
        }
        return position;
    }


    /**
     * Uses the same bar math as updateProgress but for a given position, and applies it even while
     * seeking; the time labels are not touched.
     */
    public void setProgressTime(int position) {
        if (player != null) {
            int duration = player.getDuration();
            if (seekBar != null) {
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    seekBar.setProgress((int) pos);
                }
                int percent = player.getBufferPercent();
                seekBar.setSecondaryProgress(percent * 10);
            }
        }
    }

    private void togglePlayPause() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            updatePlayButton();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show();
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show();
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches inside the top bar, below the top of the bottom bar, or left of the unlock
        // button's right edge go to the children; touches in the remaining middle area return
        // false, so they are left to whatever lies beneath.
        final float y = event.getY();
        final float x = event.getX();
        float topY = topLayout.getHeight();
        float bottomY = bottomLayout.getTop();
        float unlockX = unlockButton.getRight();

        if (y < topY || y > bottomY || x < unlockX) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            togglePlayPause();
            show();

        } else if (v == rewindButton) {
            // Rewinds 5000 ms from the current position, and fast-forward below jumps 10000 ms.
            int seekValue = player.getPosition() - 1000 * 5;
            player.seekTo(seekValue);
            updateProgress();
            show();

        } else if (v == fastForwardButton) {
            int seekValue = player.getPosition() + 1000 * 10;
            player.seekTo(seekValue);
            updateProgress();
            show();

        } else if (v == lockButton) {
            setLockState(true);
        } else if (v == unlockButton) {
            setLockState(false);
        }

        // Every click, whatever the button, is forwarded after local handling; the activity acts
        // on back and fullscreen.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no player, every key is consumed.
        boolean isOK = true;
        if (player == null) {
            return isOK;
        }

        int keyCode = event.getKeyCode();
        // Acts only on the first ACTION_DOWN, ignoring auto-repeats and ACTION_UP, though those
        // events are still consumed.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                show();
            }
            return isOK;

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !player.isPlaying()) {
                player.start();
                updatePlayButton();
                show();
            }
            return isOK;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && player.isPlaying()) {
                player.pause();
                updatePlayButton();
                show();
            }
            return isOK;

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys go to the normal dispatch without showing the controller.
            return super.dispatchKeyEvent(event);

        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu hide the controller and are consumed here.
            if (uniqueDown) {
                hide();
            }
            return isOK;
        }

        // Any other key shows the controller before normal dispatch.
        show();
        return super.dispatchKeyEvent(event);
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);

    public void setBatteryIcon(int resId){
        if(batteryView!=null){
            batteryView.setImageResource(resId);
        }
    }

    // what 1: hide the controller, what 2: refresh the progress every second
    private static class ControllerHandler extends Handler {
        /**
         * A weak reference so that pending delayed messages do not keep the view reachable.
         */
        private final WeakReference viewRef;

        ControllerHandler(PlayerControllerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerControllerView view = (PlayerControllerView) viewRef.get();
            if (view != null && view.player != null) {
                int pos;
                switch (msg.what) {
                    case 1:
                        // While a finger is down, the hide is retried every 3 s instead of
                        // happening.
                        if (!view.touchActive) {
                            view.hide();
                        } else {
                            Message m = obtainMessage(1);
                            removeMessages(1);
                            sendMessageDelayed(m, 3000);
                        }
                        break;

                    case 2:
                        pos = view.updateProgress();
                        // Reschedules only while visible, playing and not seeking, timed to the
                        // next whole second of position; for example, position 12350 ms waits 650
                        // ms.
                        if (!view.seeking && view.visible && view.player.isPlaying()) {
                            msg = obtainMessage(2);
                            sendMessageDelayed(msg, 1000 - pos % 1000);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
