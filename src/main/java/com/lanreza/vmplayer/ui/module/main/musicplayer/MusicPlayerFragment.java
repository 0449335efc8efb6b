/*
 * Drives the full-screen music player page: a ViewPager of album covers, title and artist, a seek
 * bar with times, play/pause, previous/next, play mode, share and the playing list. Player state
 * reaches it in three ways: response broadcasts handled by PlaybackReceiver, list and album-art
 * change events forwarded as handler message 1 that call refresh, and pager callbacks. Pager and
 * track stay in step in both directions: updateTrackInfo moves the pager to the playing index,
 * while onPageSelected plays the selected page only after a button skip or a settle. The receiver
 * and listeners registered in initViews are removed in onDestroy.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.UCMobile.Apollo.util.StringUtils;
import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListPathHandler;
import com.lanreza.vmplayer.api.media.BitmapUtils;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.media.PhoneState;
import com.lanreza.vmplayer.api.player.PlayState;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.more.ShareHelper;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.module.main.playing.PlayingListFragment;
import com.lanreza.vmplayer.util.Analytics;

/**
 * 音乐播放器详情页面
 */
public class MusicPlayerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    ViewPager albumPager;
    private TextView titleView;
    private TextView singerView;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView playButton;
    private ImageView playModeButton;
    private PlaybackReceiver actionReceiver;

    // 为 true 时，选中新页面会切换播放的曲目
    private boolean skipRequested = false;
    /**
     * Set when the pager enters SETTLING and cleared once onPageSelected has played the newly
     * selected page, so a swipe changes the track.
     */
    private boolean userDragging = false;

    /**
     * Cover page currently animated. It is kept so its rotation can be stopped when the selection
     * or play state changes.
     */
    private View currentAlbumView;
    private ImageView blurCoverView;
    private ImageView blurBgView;
    private ImageView stylusView;
    private Animation albumRotateAnim;
    private Animation stylusOpenAnim;
    private Animation stylusCloseAnim;

    private MusicPlayerAdapter adapter;
    private MusicPlayer musicPlayer;
    private PlayingListFragment playingListFragment;
    /**
     * True while the stylus is lifted for a page scroll, so it is lifted only once per scroll and
     * lowered once when the pager goes idle.
     */
    private boolean stylusLifted = false;

    private EventListener playbackListener = new DataChangeForwarder(this);
    private ThumbnailLoader.Listener albumArtListener = new AlbumArtForwarder(this);
    private PlayingListPathHandler eventBus;
    private ThumbnailLoader albumArtLoader;
    /**
     * Last blurred bitmap shown in blurCoverView. It is recycled before being replaced, on reset,
     * and when the page is destroyed.
     */
    private Bitmap blurBitmap;

    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructed the fragment.
     */
    Handler handler = new UiHandler(this);

    public MusicPlayerFragment() {
        title = "MusicPlayer";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_music_player, container, false);
        initViews();
        initExtras();
        return rootView;
    }

    @Override
    protected void initialize() {
    }


    protected void initViews() {
        musicPlayer = MusicPlayer.getInstance(context);

        albumPager = (ViewPager) findViewInRoot(R.id.vp_album_img);
        // The cover pages are not laid out yet here, so the first stylus animation waits for this
        // layout callback.
        albumPager.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutForwarder(this));
        titleView = (TextView) findViewInRoot(R.id.tv_music_name);
        singerView = (TextView) findViewInRoot(R.id.tv_singer_name);
        titleView.setSelected(true);
        singerView.setSelected(true);

        albumRotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_player_album_cover);
        stylusOpenAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_player_stylus_open);
        stylusCloseAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_player_stylus_close);
        // fillAfter keeps the stylus at the end of its open or close rotation instead of snapping
        // back.
        stylusOpenAnim.setFillAfter(true);
        stylusCloseAnim.setFillAfter(true);

        currentTimeView = (TextView) findViewInRoot(R.id.tv_timeline_current);
        seekBar = (SeekBar) findViewInRoot(R.id.sb_timeline);
        totalTimeView = (TextView) findViewInRoot(R.id.tv_timeline_total);
        stylusView = (ImageView) findViewInRoot(R.id.iv_stylus);
        playButton = (ImageView) findViewInRoot(R.id.iv_play);
        playModeButton = (ImageView) findViewInRoot(R.id.iv_play_mode);
        blurCoverView = (ImageView) findViewInRoot(R.id.iv_blur_album_cover);
        blurBgView = (ImageView) findViewInRoot(R.id.iv_blur_album_cover_bg);

        setClickListener(R.id.iv_close, this);
        setClickListener(R.id.iv_more, this);
        setClickListener(R.id.iv_backward, this);
        setClickListener(R.id.iv_play, this);
        setClickListener(R.id.iv_forward, this);
        setClickListener(R.id.iv_play_mode, this);
        setClickListener(R.id.iv_share, this);
        setClickListener(R.id.iv_playing_list, this);

        seekBar.setOnSeekBarChangeListener(this);

        adapter = new MusicPlayerAdapter(context);
        albumPager.setAdapter(adapter);
        albumPager.setOnClickListener(this);
        albumPager.setOnPageChangeListener(this);
        albumPager.setCurrentItem(0);

        // Each of these three registrations is undone in onDestroy. The receiver listens on the
        // player's own response filter.
        actionReceiver = new PlaybackReceiver();
        context.registerReceiver(actionReceiver, musicPlayer.createResponseFilter());
        eventBus = (PlayingListPathHandler) PlayingListManager.getInstance(context).getDispatcher();
        eventBus.addListener(playbackListener);
        albumArtLoader = AlbumArtLoader.getInstance(context);
        albumArtLoader.addListener(albumArtListener);
    }

    protected void initExtras() {
    }

    @Override
    public void onResume() {
        super.onResume();

        updateTrackInfo();
        // A stopped player that still has tracks shows 0 for both times; otherwise the live
        // position and duration are shown.
        if (musicPlayer.isStopped() && musicPlayer.getCount() > 0) {
            updateProgress(0, 0);
        } else {
            updateProgress(musicPlayer.getCurrentPosition(), musicPlayer.getDuration());
        }
        // Passing false refreshes the mode icon without a toast.
        updatePlayModeIcon(Boolean.valueOf(false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listeners added in initViews stops refresh messages and broadcasts from
        // reaching this destroyed page; the blurred bitmap is then released.
        eventBus.removeListener(playbackListener);
        albumArtLoader.removeListener(albumArtListener);
        context.unregisterReceiver(actionReceiver);
        resetBlurBackground();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                togglePlayPause();
                break;
            case R.id.iv_close:
                fragmentManager.popBackStack();
                break;
            case R.id.iv_backward:
                playPrevious();
                break;
            case R.id.iv_forward:
                playNext();
                break;
            case R.id.iv_play_mode:
                togglePlayMode();
                break;
            case R.id.iv_share:
                new ShareHelper(context, ShareHelper.ShareSource.app.toString()).showShareDialog("menu");
                Analytics.getInstance().log("click", "region", "mine_music_player_share");
                break;
            case R.id.iv_playing_list:
                openPlayingList();
                break;
        }
    }

    /**
     * Reached through the handler for message 1. It reloads the covers from the playing list, then
     * resyncs the pager and the track display.
     */
    final void refresh() {
        adapter.reload();
        updateTrackInfo();
    }

    /**
     * 开始或暂停播放
     */
    private void togglePlayPause() {
        // Ignored when there are no tracks or a phone call is in progress. From Stop, playback
        // restarts at the current track's index, not at the first track.
        if (adapter.getCount() > 0 && !PhoneState.isPhoneInCall(context)) {
            switch (musicPlayer.getState()) {
                case Play:
                    musicPlayer.pause();
                    Analytics.getInstance().log("click", "region", "mine_music_player_pause");
                    break;
                case Pause:
                    musicPlayer.resume();
                    Analytics.getInstance().log("click", "region", "mine_music_player_resume");
                    break;
                case Stop:
                    int position = musicPlayer.indexOfCurrent();
                    musicPlayer.playAt(position);
                    Analytics.getInstance().log("click", "region", "mine_music_player_play");
                    break;
            }
        }
    }

    /**
     * 播放上一曲
     */
    private void playPrevious() {
        if (!PhoneState.isPhoneInCall(context)) {
            // Wraps around: with 5 covers, page 0 goes back to page 4; otherwise it steps back
            // one. skipRequested is set before moving the pager so onPageSelected starts the
            // chosen track.
            int prev = albumPager.getCurrentItem();
            if (prev == 0) {
                prev = adapter.getCount() - 1;
            } else {
                prev--;
            }
            skipRequested = true;
            albumPager.setCurrentItem(prev);
            Analytics.getInstance().log("click", "region", "mine_music_player_previous");
        }
    }

    /**
     * 播放下一曲
     */
    private void playNext() {
        if (!PhoneState.isPhoneInCall(context)) {
            // Wraps forward: with 5 covers, page 4 goes to page 0. The track itself changes in
            // onPageSelected, not here.
            int next = albumPager.getCurrentItem();
            if (next == adapter.getCount() - 1) {
                next = 0;
            } else {
                next++;
            }
            skipRequested = true;
            albumPager.setCurrentItem(next);
            Analytics.getInstance().log("click", "region", "mine_music_player_next");
        }
    }

    /**
     * Adds a new playing-list fragment over rl_root, with slide-up and slide-down animations, each
     * time the list is opened.
     */
    private synchronized void openPlayingList() {
        playingListFragment = new PlayingListFragment();
        navigator.addFragmentWithAnimation(R.id.rl_root, playingListFragment,
                playingListFragment.getTitle(), true,
                R.anim.slide_in_bottom_to_top,
                R.anim.slide_out_top_to_bottom,
                R.anim.slide_in_bottom_to_top,
                R.anim.slide_out_top_to_bottom);
        Analytics.getInstance().log("click", "region", "mine_music_player_open_playinglist");
    }

    /**
     * Shows a blurred copy of the current track's art behind the player. The default background is
     * used when the track has no positive added date, no art, or the blur returns null. Exceptions
     * are printed, not thrown, so a failure leaves the previous background.
     */
    private synchronized void updateBlurBackground() {
        try {
            PrivateVideoRecord video = (PrivateVideoRecord) musicPlayer.getCurrent();
            if (video == null) {
                return;
            }
            if (video.getDateAdded() <= 0) {
                resetBlurBackground();
            } else {
                Bitmap orig = AlbumArtLoader.getInstance(context).loadBitmap(video);
                if (orig == null) {
                    resetBlurBackground();
                } else {
                    // This local shadows the field. The new bitmap is shown first, then the
                    // field's old bitmap is recycled, and only then is the field replaced, so the
                    // recycled bitmap is no longer the one displayed.
                    Bitmap blurBitmap = BitmapUtils.createBlurredThumbnail(orig, 2);
                    if (blurBitmap == null) {
                        resetBlurBackground();
                    } else {
                        blurCoverView.setImageBitmap(blurBitmap);
                        recycleBlurBitmap();
                        this.blurBitmap = blurBitmap;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void resetBlurBackground() {
        try {
            // The default resource is set before recycling, so the view stops drawing the bitmap
            // that is about to be recycled.
            blurCoverView.setImageResource(R.drawable.main_container_bg);
            recycleBlurBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void recycleBlurBitmap() {
        try {
            if (blurBitmap != null) {
                blurBitmap.recycle();
                blurBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Lifts the stylus as soon as the pages move while playing. stylusLifted stops the
        // animation from restarting on every scroll frame.
        if (musicPlayer.getState() == PlayState.Play && positionOffsetPixels != 0 && !stylusLifted) {
            stylusView.startAnimation(stylusCloseAnim);
            stylusLifted = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // When scrolling stops, the stylus is lowered again only if music is playing, a
                // settle occurred and the stylus was lifted. stylusLifted is cleared in every case
                // for the next scroll.
                if (musicPlayer.getState() == PlayState.Play && userDragging && stylusLifted) {
                    stylusView.startAnimation(stylusOpenAnim);
                }
                stylusLifted = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                // Only SETTLING sets this flag; DRAGGING alone leaves it unchanged.
                userDragging = true;
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Example: track 2 is playing and the user swipes to page 3 with userDragging set, so
        // track 3 starts and both flags clear. When updateTrackInfo moves the pager to the playing
        // index, the positions match and nothing new is played.
        int currentIndex = musicPlayer.indexOfCurrent();
        if (currentIndex != position) {
            if (skipRequested || userDragging) {
                // During a call the pager snaps back to the playing track's page and the selected
                // track is not started.
                if (PhoneState.isPhoneInCall(context)) {
                    albumPager.setCurrentItem(currentIndex);
                    return;
                }

                musicPlayer.playAt(position);
                skipRequested = false;
                userDragging = false;
            }
            updateTrackInfo();
        }
        // Runs on every selection, including one that matches the playing track, so the rotation
        // follows the visible cover.
        updateStylusAnimation();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // During a call, a user's move of the bar is undone by redrawing the real position
            // instead of seeking.
            if (PhoneState.isPhoneInCall(context)) {
                updateProgress(musicPlayer.getCurrentPosition(), musicPlayer.getDuration());
            } else {
                // Progress uses the same units as the duration, because updateProgress sets the
                // bar's max to the duration.
                musicPlayer.seekTo(progress);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void updateTrackInfo() {
        PrivateVideoRecord currentPlay = (PrivateVideoRecord) musicPlayer.getCurrent();
        // With no current track, the page closes itself by popping the back stack.
        if (currentPlay == null) {
            fragmentManager.popBackStack();
            return;
        }

        int index = musicPlayer.indexOfCurrent();
        // Moving the pager here triggers onPageSelected with the playing index, which matches, so
        // no new playback starts.
        if (index != albumPager.getCurrentItem()) {
            albumPager.setCurrentItem(index);
        }

        // The title is the record's folder value with any extension stripped.
        titleView.setText(FileUtils.stripExtensionOrSelf(currentPlay.getFolder()));
        singerView.setText(currentPlay.getArtist());

        updatePlayButton();
        updateStylusAnimation();
        updateBlurBackground();
    }

    private void updateProgress(int currentPosition, int duration) {
        currentTimeView.setText(StringUtils.generateTime(currentPosition));
        totalTimeView.setText(StringUtils.generateTime(duration));
        // Max is set before progress so the new position is not clamped by a smaller previous max.
        seekBar.setMax(duration);
        seekBar.setProgress(currentPosition);
    }

    /**
     * 更新播放按钮图标
     */
    private void updatePlayButton() {
        switch (musicPlayer.getState()) {
            // The pause icon shows only while playing; Pause and Stop both show the play icon.
            case Play:
                playButton.setImageResource(R.drawable.music_player_detail_pause);
                break;
            case Pause:
                playButton.setImageResource(R.drawable.music_player_detail_play);
                break;
            case Stop:
                playButton.setImageResource(R.drawable.music_player_detail_play);
                break;
        }
    }

    /**
     * 调整指针动画
     */
    final void updateStylusAnimation() {
        // Stops the previous cover and closes the stylus first, then finds the current page's
        // cover by its position tag. If that page is not built yet, the lookup returns null and no
        // new animation starts.
        if (currentAlbumView != null) {
            currentAlbumView.clearAnimation();
            stylusView.startAnimation(stylusCloseAnim);
        }
        int index = albumPager.getCurrentItem();
        currentAlbumView = albumPager.findViewWithTag(index);
        if (currentAlbumView != null) {
            switch (musicPlayer.getState()) {
                case Play:
                    stylusView.startAnimation(stylusOpenAnim);
                    currentAlbumView.startAnimation(albumRotateAnim);
                    break;
                case Pause:
                    currentAlbumView.clearAnimation();
                    stylusView.startAnimation(stylusCloseAnim);
                    break;
                case Stop:
                    currentAlbumView.clearAnimation();
                    stylusView.startAnimation(stylusCloseAnim);
                    break;
            }
        }
    }

    /**
     * 切换播放模式(顺序/单曲循环/随机)
     */
    private void togglePlayMode() {
        musicPlayer.cyclePlayMode();
        updatePlayModeIcon(Boolean.valueOf(true));
        Analytics.getInstance().log("click", "region", "mine_music_player_change_playmode");
    }

    private void updatePlayModeIcon(Boolean showToast) {
        // A null mode shows the sequence icon without a toast.
        if (musicPlayer.getPlayMode() == null) {
            playModeButton.setImageResource(R.drawable.music_player_detail_play_mode_sequence);
        } else {
            switch (musicPlayer.getPlayMode()) {
                case ListSequence:
                    playModeButton.setImageResource(R.drawable.music_player_detail_play_mode_sequence);
                    if (showToast)
                        Toast.makeText(context, getResources().getString(R.string.music_playing_mode_sequence), Toast.LENGTH_SHORT).show();
                    break;
                case SingleLoop:
                    playModeButton.setImageResource(R.drawable.music_player_detail_play_mode_single);
                    if (showToast)
                        Toast.makeText(context, getResources().getString(R.string.music_playing_mode_single_loop), Toast.LENGTH_SHORT).show();
                    break;
                case Random:
                    playModeButton.setImageResource(R.drawable.music_player_detail_play_mode_random);
                    if (showToast)
                        Toast.makeText(context, getResources().getString(R.string.music_playing_mode_random), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Updates the page from the player's response broadcasts. Seek, forward, backward, complete,
     * reset and release have empty branches and change nothing here.
     */
    private class PlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY")) {
                MusicPlayerFragment.this.playButton.setImageResource(R.drawable.music_player_detail_pause);

                MusicPlayerFragment.this.updateTrackInfo();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PAUSE")) {
                MusicPlayerFragment.this.playButton.setImageResource(R.drawable.music_player_detail_play);

                // The cover may not be built yet, so its rotation is cleared only when one is
                // known.
                if (MusicPlayerFragment.this.currentAlbumView != null) {
                    MusicPlayerFragment.this.currentAlbumView.clearAnimation();
                }
                MusicPlayerFragment.this.stylusView.startAnimation(MusicPlayerFragment.this.stylusCloseAnim);
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESUME")) {
                MusicPlayerFragment.this.playButton.setImageResource(R.drawable.music_player_detail_pause);

                MusicPlayerFragment.this.updateStylusAnimation();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_SEEK")) ;
            else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_FORWARD")) ;
            else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_BACKWARD")) ;
            else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_STOP")) {
                MusicPlayerFragment.this.playButton.setImageResource(R.drawable.music_player_detail_play);

                MusicPlayerFragment.this.updateStylusAnimation();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_COMPLETE")) ;
            else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_ERROR")) {
                MusicPlayerFragment.this.playButton.setImageResource(R.drawable.music_player_detail_play);

                MusicPlayerFragment.this.updateStylusAnimation();
            } else if ((action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESET"))
                    || (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RELEASE"))) ;
            else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_PREVIOUS")) {
                MusicPlayerFragment.this.updateTrackInfo();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_NEXT")) {
                MusicPlayerFragment.this.updateTrackInfo();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_JUMP")) {
                // The pager moves to the new playing index. That page now matches the player, so
                // onPageSelected starts no playback and only the animations are restarted.
                int playIndex = MusicPlayerFragment.this.musicPlayer.indexOfCurrent();
                MusicPlayerFragment.this.albumPager.setCurrentItem(playIndex);

                MusicPlayerFragment.this.updateStylusAnimation();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAYING")) {
                // Missing extras default to -1, which is passed unchanged to the time views and
                // the seek bar.
                int current = intent.getIntExtra("CurrentDuration", -1);
                int total = intent.getIntExtra("Duration", -1);

                MusicPlayerFragment.this.updateProgress(current, total);
            }
        }
    }
}
