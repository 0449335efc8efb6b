/*
 * Drives a compact music player bar made of a ViewPager over the playing list, a play/pause button
 * and a button that opens the playing list. initViews wires up the pager adapter, a broadcast
 * receiver for player responses, and listeners on the playing list and the album-art loader.
 * onDestroy removes the receiver and both listeners. Listener callbacks reach refreshUi through
 * the shared handler, while broadcasts update the icon and cover rotation directly. Swipes drive
 * playback through onPageSelected, and player changes move the pager back through syncPlayer;
 * comparing indexes keeps the two from feeding each other.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.media.PhoneState;
import com.lanreza.vmplayer.api.model.PlaylistQueue;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.PlayMode;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListPathHandler;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.module.main.musicplayer.MusicPlayerFragment;
import com.lanreza.vmplayer.ui.module.main.playing.PlayingListFragment;
import com.lanreza.vmplayer.util.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Mini player bar with a pager of the playing list, a play/pause button and a list button.
 * Playlist and album-art listeners plus player broadcasts keep it in sync.
 */
public class MiniPlayerFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		MiniPlayerPagerAdapter.OnItemClickListener {
	/**
	 * Loaded once and reused; it is started only on the cover of the current page.
	 */
	private Animation rotateAnimation;

	/**
	 * Cover last given the rotation, kept so the next update or a pause broadcast can stop it
	 * before another cover starts; null when the current page has no view yet.
	 */
	private View albumCoverView;
	private TextView tipsView;
	private ImageView playButton;
	/**
	 * Package-private because LayoutReadyListener reads it to unregister itself.
	 */
	ViewPager viewPager;

	private MiniPlayerPagerAdapter pagerAdapter;

	private MusicPlayerFragment fullPlayerFragment;
	private PlayingListFragment playingListFragment;

	private MusicPlayer musicPlayer;
	private MusicActionReceiver receiver;

	private EventListener playlistListener = new MiniPlayerPlaylistListener(this);
	private PlayingListPathHandler playlistBroadcaster;
	private ThumbnailLoader albumArtLoader;

	/**
	 * Created during construction, so it posts to the looper of the constructing thread; the
	 * playlist and album-art listeners send message 1 here so refreshUi runs on that thread rather
	 * than on the notifying one.
	 */
	Handler handler = new MiniPlayerHandler(this);
	private ThumbnailLoader.Listener albumArtListener = new AlbumArtRelay(this);

	public MiniPlayerFragment() {
		title = "MusicMiniPlayer";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_music_mini_player,
				container, false);
		// initViews must run before onResume, whose refreshUi reads pagerAdapter, viewPager and
		// tipsView.
		initViews();
		initFragments();
		return rootView;
	}

	@Override
	protected void initialize() {
	}

	protected void initViews() {
		musicPlayer = MusicPlayer.getInstance(context);
		viewPager = (ViewPager) this.findViewInRoot(R.id.vp_music);
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutReadyListener(this));// starts the cover rotation once the pages are laid out
		playButton = (ImageView) findViewInRoot(R.id.iv_play);
		tipsView = (TextView) findViewInRoot(R.id.tv_tips);
		rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rotate_player_album_cover);
		setClickListener(R.id.vp_music, this);
		setClickListener(R.id.iv_play, this);
		setClickListener(R.id.iv_list, this);
		pagerAdapter = new MiniPlayerPagerAdapter(context, this);
		viewPager.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
		// Page 0 is only a starting point; refreshUi in onResume moves the pager to the player's
		// current index.
		viewPager.setCurrentItem(0);

		// The receiver and the two listeners registered below are removed in onDestroy, so each
		// registration here needs its counterpart there.
		receiver = new MusicActionReceiver();
		context.registerReceiver(receiver,
				musicPlayer.createResponseFilter());

		playlistBroadcaster = (PlayingListPathHandler) PlayingListManager
				.getInstance(context).getDispatcher();
		playlistBroadcaster.addListener(playlistListener);
		albumArtLoader = AlbumArtLoader.getInstance(context);
		albumArtLoader.addListener(albumArtListener);
	}

	protected void initFragments() {
		fullPlayerFragment = new MusicPlayerFragment();
		playingListFragment = new PlayingListFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded and the pager aligned with the player before playTaggedSong may
		// start a new queue.
		refreshUi();
		playTaggedSong();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		playlistBroadcaster.removeListener(playlistListener);
		albumArtLoader.removeListener(albumArtListener);
		context.unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vp_music:
			openFullPlayer();
			break;
		case R.id.iv_play:
			togglePlayback();
			break;
		case R.id.iv_list:
			openPlayingList();
			break;
		}
	}

	/**
	 * Reloads the adapter, shows the tips text only for an empty list and forces the play icon in
	 * that case, then aligns pager, icon and rotation with the player; called on resume and by the
	 * handler for list or album-art changes.
	 */
	final void refreshUi() {
		pagerAdapter.refresh();
		if (pagerAdapter.getCount() > 0) {
			tipsView.setVisibility(View.GONE);
		} else {
			tipsView.setVisibility(View.VISIBLE);
			playButton.setImageResource(R.drawable.music_mini_player_play);

		}
		syncPlayer();
	}

	/**
	 * Does nothing on an empty list. Play pauses, Pause resumes, and Stop replays the player's
	 * current index, so a stopped player restarts the same track rather than index 0.
	 */
	private void togglePlayback() {
		if (pagerAdapter.getCount() > 0) {
			switch (musicPlayer.getState()) {
			case Play:
				musicPlayer.pause();
				Analytics.getInstance().log("click", "region",
						"mine_mini_music_player_pause");
				break;
			case Pause:
				musicPlayer.resume();
				Analytics.getInstance().log("click", "region",
						"mine_mini_music_player_resume");
				break;
			case Stop:
				int current = musicPlayer.indexOfCurrent();
				musicPlayer.playAt(current);
				Analytics.getInstance().log("click", "region",
						"mine_mini_music_player_play");
				break;
			}
		}
	}

	/**
	 * If this moves the pager, onPageSelected receives a position equal to indexOfCurrent and so
	 * skips playAt; for example, a player on track 3 brings the pager to page 3 without restarting
	 * the track.
	 */
	private void syncPlayer() {
		int current = musicPlayer.indexOfCurrent();
		viewPager.setCurrentItem(current);
		updatePlayIcon();
		updateAlbumRotation();
	}

	private void updatePlayIcon() {
		switch (musicPlayer.getState()) {
		case Play:
			playButton.setImageResource(R.drawable.music_mini_player_pause);
			break;
		case Pause:
			playButton.setImageResource(R.drawable.music_mini_player_play);
			break;
		case Stop:
			playButton.setImageResource(R.drawable.music_mini_player_play);
			break;
		}
	}

	/**
	 * The adapter tags each page with its Integer position, so findViewWithTag(currentPage) finds
	 * the visible page. It returns null before the pager has built that page, which is why
	 * LayoutReadyListener calls this again after layout. The previous cover is cleared first so a
	 * cover from an earlier page stops rotating.
	 */
	final void updateAlbumRotation() {
		if (albumCoverView != null) {
			albumCoverView.clearAnimation();
		}

		int currentPage = viewPager.getCurrentItem();
		View v = viewPager.findViewWithTag(currentPage);
		if (v == null) {
			albumCoverView = null;
			return;
		}

		albumCoverView = v.findViewById(R.id.rl_album_cover);
		switch (musicPlayer.getState()) {
		case Play:
			albumCoverView.startAnimation(rotateAnimation);
			break;
		case Pause:
			albumCoverView.clearAnimation();
			break;
		case Stop:
			albumCoverView.clearAnimation();
			break;
		}
	}

	/**
	 * A new MusicPlayerFragment is built on every open and added over rl_root with slide-up enter
	 * and slide-down exit animations, replacing the instance from initFragments.
	 */
	private void openFullPlayer() {
		fullPlayerFragment = null;
		fullPlayerFragment = new MusicPlayerFragment();
		navigator
				.addFragmentWithAnimation(R.id.rl_root, fullPlayerFragment,
						fullPlayerFragment.getTitle(), true,
						R.anim.slide_in_bottom_to_top,
						R.anim.slide_out_top_to_bottom,
						R.anim.slide_in_bottom_to_top,
						R.anim.slide_out_top_to_bottom);
		Analytics.getInstance().log("click", "region",
				"mine_mini_music_player_open_music_player");
	}

	/**
	 * A record left as the player's tag is played once. It becomes a one-item ListSequence queue
	 * that starts at itself, the tag is cleared so a later resume does not replay it, and the full
	 * player opens. Without a tag nothing happens.
	 */
	private void playTaggedSong() {
		PrivateVideoRecord record = (PrivateVideoRecord) musicPlayer.getTag();
		if (record == null) {
			return;
		}
		List records = new ArrayList();
		records.add(record);

		musicPlayer.playQueue(new PlaylistQueue(records,
				PlayMode.ListSequence, (PrivateVideoRecord) records.get(0), 0));
		musicPlayer.setTag(null);

		openFullPlayer();
	}

	/**
	 * Opens only when the list has items, with a new PlayingListFragment each time.
	 */
	private synchronized void openPlayingList() {
		if (pagerAdapter.getCount() > 0) {
			playingListFragment = new PlayingListFragment();
			navigator.addFragmentWithAnimation(R.id.rl_root, playingListFragment,
					playingListFragment.getTitle(), true,
					R.anim.slide_in_bottom_to_top,
					R.anim.slide_out_top_to_bottom,
					R.anim.slide_in_bottom_to_top,
					R.anim.slide_out_top_to_bottom);
			Analytics.getInstance().log("click", "region",
					"mine_mini_music_player_open_playing_list");
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * A swipe to a page other than the player's index starts that track; for example, player on 2
	 * and swipe to 3 gives playAt(3). During a phone call the pager snaps back to 2 and returns.
	 * The snap-back calls this method again with matching positions, which then updates the
	 * rotation.
	 */
	@Override
	public void onPageSelected(int position) {
		int currentPosition = musicPlayer.indexOfCurrent();
		if (currentPosition != position) {
			if (PhoneState.isPhoneInCall(context)) {
				viewPager.setCurrentItem(currentPosition);
				return;
			} else {
				musicPlayer.playAt(position);
			}
		}
		updateAlbumRotation();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onItemClick(int position) {
		// Clicks while the pager is fake-dragging are ignored, so a programmatic drag does not
		// open the full player.
		if (!viewPager.isFakeDragging()) {
			openFullPlayer();
		}
	}

	/**
	 * Updates the bar from player response broadcasts. Play does a full sync, and pause only stops
	 * the cover. Resume, stop and play error re-check the rotation against the player's state, and
	 * play jump moves the pager to the new index. The other listed actions change nothing.
	 */
	private class MusicActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY")) {
				// play response
				playButton.setImageResource(R.drawable.music_mini_player_pause);
				syncPlayer();
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PAUSE")) {
				// pause response
				playButton.setImageResource(R.drawable.music_mini_player_play);
				if (albumCoverView != null) {
					albumCoverView.clearAnimation();
				}
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESUME")) {
				// resume response
				playButton.setImageResource(R.drawable.music_mini_player_pause);
				updateAlbumRotation();
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_SEEK")) {
				// seek response
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_FORWARD")) {
				// forward response
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_BACKWARD")) {
				// backward response
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_STOP")) {
				// stop response
				playButton.setImageResource(R.drawable.music_mini_player_play);
				updateAlbumRotation();
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_COMPLETE")) {
				// complete response
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_ERROR")) {
				// play error response
				// play button show play.
				playButton.setImageResource(R.drawable.music_mini_player_play);
				updateAlbumRotation();
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESET")) {
				// reset response
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RELEASE")) {
				// don't care
			} else if (action
					.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_PREVIOUS")) {
				// don't care
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_NEXT")) {
				// don't care
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_JUMP")) {
				// Only the pager moves here; if the page changes, onPageSelected sees a matching
				// index and refreshes the rotation.
				int currentPage = musicPlayer.indexOfCurrent();
				viewPager.setCurrentItem(currentPage);
			} else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAYING")) {
			}
		}
	}

}
