/*
 * Shows the music playback screen. It starts playback from the launching Intent through the shared
 * MusicPlayManager, then mirrors that manager's state in the title, type label, time labels, seek
 * bar, play button and a spinning record image. Position and state arrive only as broadcasts
 * handled by PlaybackReceiver. User actions go to the manager, and the broadcasts that follow
 * update the screen. The screen closes itself when the service stops or playback fails.
 */
package com.lanreza.vmplayer.player.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.UCMobile.Apollo.util.StringUtils;
import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.player.IntentUriResolver;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.util.Date;

/**
 * Music player activity with a rotating record and playback controls.
 */
public class MusicPlayActivity extends Activity implements View.OnClickListener {

    private MusicPlayManager musicPlayer;
    private PlaybackReceiver receiver;

    private ImageButton backButton;
    private TextView headerName;
    private TextView headerDes;
    private ImageView recordBg;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageButton playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_music);

        // 从 Intent 获取播放地址并启动播放
        playFromIntent();

        // Fetched after playFromIntent, so initViews below reads the manager only after
        // startPlaying has run for this Intent.
        musicPlayer = MusicPlayManager.getInstance();

        initViews();
        // Registered last, so every view the receiver updates is already assigned.
        registerPlaybackReceiver();
    }

    /**
     * 从 Intent 获取音乐播放地址并启动播放
     */
    private void playFromIntent() {
        try {
            Intent intent = getIntent();
            Uri uri = IntentUriResolver.getUriFromIntent(intent);
            // With no URI, nothing is started and the screen shows whatever the manager already
            // holds.
            if (uri != null) {

                String playUrl = uri.toString();
                if (!playUrl.equals(uri.toString())) {
                    uri = Uri.parse(playUrl);
                }

                // The name comes from the displayName extra. If that is empty: a non-file scheme
                // uses the last path segment (a path ending in /music/song.mp3 gives song.mp3),
                // other URIs use ListViewUtil's file name, and the last fallback is the current
                // time in milliseconds.
                String name = intent.getStringExtra("displayName");
                if (name == null || "".equals(name)) {
                    if (uri.getScheme() != null && !uri.getScheme().equals("file")) {// 来自网络Uri
                        name = uri.getLastPathSegment();
                    } else {// 本地Uri
                        name = ListViewUtil.getFileName(uri.toString());
                    }
                    if (name == null || "".equals(name)) {
                        name = String.valueOf(new Date().getTime());
                    }
                }

                // 判断播放地址是否为本地播放地址
                if (uri.getScheme() == null || uri.getScheme().equals("file")) {
                    playUrl = Uri.decode(uri.toString());
                }

                MusicPlayManager.getInstance().startPlaying(this, name, playUrl, PlayingType.PlayingType_Other);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Back button
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        // Title and type label
        headerName = (TextView) findViewById(R.id.tvHeaderName);
        if (musicPlayer.songName != null && !musicPlayer.songName.equals("")) {
            headerName.setText(musicPlayer.songName);
        }

        headerDes = (TextView) findViewById(R.id.tvHeaderDes);
        headerDes.setVisibility(View.VISIBLE);
        // Only the sdcard and online types get a label; any other type, including
        // PlayingType_Other, hides it.
        if (musicPlayer.playingType == PlayingType.PlayingType_Sdcard) {
            headerDes.setText("Local");
        } else if (musicPlayer.playingType == PlayingType.PlayingType_Online) {
            headerDes.setText("Online");
        } else {
            headerDes.setText("");
            headerDes.setVisibility(View.GONE);
        }

        // Playback time
        currentTimeText = (TextView) findViewById(R.id.tvMusicCurrent);
        totalTimeText = (TextView) findViewById(R.id.tvMusicTotal);

        // Seek bar
        seekBar = (SeekBar) findViewById(R.id.seekbarMusic);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        // Play/pause button
        playButton = (ImageButton) findViewById(R.id.btnMusicPlay);
        playButton.setOnClickListener(this);

        // Record background (rotating vinyl)
        recordBg = (ImageView) findViewById(R.id.music_record_bg);

        // Set initial state
        if (musicPlayer.paused) {
            showPausedState();
        } else {
            showPlayingState();
        }
    }

    private void registerPlaybackReceiver() {
        receiver = new PlaybackReceiver();
        IntentFilter filter = new IntentFilter();
        // Each action here needs a branch in PlaybackReceiver.onReceive, or it is silently
        // ignored.
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_CURRENT");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_COMPLETION");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_PLAY_ERROR");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_PLAY");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_RESUME");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_PAUSE");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_SERVICE_STOP");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreate failed before registration; unregistering a receiver that was
        // never registered would throw.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            // Only sends a broadcast. The button and record change when MUSIC_RESUME or MUSIC_PAUSE
            // comes back to the receiver.
            if (musicPlayer.paused) {
                musicPlayer.resume();
            } else {
                musicPlayer.sendPauseBroadcast(this);
            }
        } else if (v == backButton) {
            finish();
        }
    }

    private void showPlayingState() {
        playButton.setBackgroundResource(R.drawable.music_pause_selector);
        startRecordRotation();
    }

    private void showPausedState() {
        playButton.setBackgroundResource(R.drawable.music_play_selector);
        stopRecordRotation();
    }

    private void startRecordRotation() {
        // A fresh animation is loaded on each call, and startAnimation replaces any running one,
        // so repeated play or resume broadcasts restart the spin instead of stacking it.
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotating);
        // Linear interpolation keeps the record turning at a constant speed instead of easing in
        // and out each cycle.
        LinearInterpolator interpolator = new LinearInterpolator();
        rotate.setInterpolator(interpolator);
        recordBg.startAnimation(rotate);
    }

    private void stopRecordRotation() {
        // Clearing returns the record to its unrotated pose rather than freezing it at the current
        // angle.
        recordBg.clearAnimation();
    }

    /**
     * Handles seek bar changes.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek, because setProgress from MUSIC_CURRENT also fires this
            // callback and would otherwise seek the player to its own position. A seek is sent on
            // every drag step, not only on release.
            if (fromUser) {
                musicPlayer.seekTo(MusicPlayActivity.this, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Receives playback state broadcasts.
     */
    private class PlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.lanreza.ucplayer.action.MUSIC_CURRENT")) {
                // Missing extras default to -1, and that value reaches both labels and the seek
                // bar.
                int position = intent.getIntExtra("currentTime", -1);
                int duration = intent.getIntExtra("duration", -1);
                currentTimeText.setText(StringUtils.generateTime(position));
                totalTimeText.setText(StringUtils.generateTime(duration));
                // Max is set to the duration so that progress equals the position: position 30000
                // with duration 120000 puts the thumb a quarter of the way along.
                seekBar.setMax(duration);
                seekBar.setProgress(position);
            } else if (action.equals("com.lanreza.ucplayer.action.MUSIC_PLAY") || action.equals("com.lanreza.ucplayer.action.MUSIC_RESUME")) {
                showPlayingState();
            } else if (action.equals("com.lanreza.ucplayer.action.MUSIC_PAUSE")) {
                showPausedState();
            } else if (action.equals("com.lanreza.ucplayer.action.MUSIC_COMPLETION")) {
                // Completion reuses the paused look, so the button then offers play.
                showPausedState();
            } else if (action.equals("com.lanreza.ucplayer.action.MUSIC_SERVICE_STOP")) {
                finish();
            } else if (action.equals("com.lanreza.ucplayer.action.MUSIC_PLAY_ERROR")) {
                Toast.makeText(MusicPlayActivity.this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
