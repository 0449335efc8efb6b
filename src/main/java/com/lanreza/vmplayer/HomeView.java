/*
 * Builds the home screen, with three tabs for media, recent history and folders, a search header
 * or a left panel, a "more" menu and a mini music player bar. The constructor starts LoadHomeTask,
 * which runs loadItems in the background and then calls setupTabBar, setupViewPager, possibly
 * startScan, and registerMusicReceiver. Until that finishes, the tab fragments and the receiver
 * are null, which is why so many methods check them first. mediaItems is the shared list of
 * videos: loadItems fills it, ScanCallback reads it, SaveScanTask refills it, and setDataChanged
 * uses it to prune the saved scan records.
 */
package com.lanreza.vmplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.history.HistoryFragment;
import com.lanreza.vmplayer.localmedia.MediaScanner;
import com.lanreza.vmplayer.localmedia.VideoFileStore;
import com.lanreza.vmplayer.localmedia.VideoFolderFragment;
import com.lanreza.vmplayer.localmedia.VideoItem2;
import com.lanreza.vmplayer.localmedia.VideoListFragment;
import com.lanreza.vmplayer.localmedia.VideoRecordList;
import com.lanreza.vmplayer.more.MoreItemAdapter;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.player.music.MusicPlayActivity;
import com.lanreza.vmplayer.player.music.MusicPlayManager;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.FragmentListAdapter;
import com.lanreza.vmplayer.util.ListViewUtil;
import com.lanreza.vmplayer.util.TabBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HomeView extends ButtonScreen {
	/**
	 * Order matters: the index of each title is the page index and the tabIndex used in
	 * setEditMode and the refresh button.
	 */
	private final String[] tabTitles = { "My Media", "Recently", "Folders" };
	TabBar tabBar;
	ViewPager viewPager;
	/**
	 * Index of the selected tab and page. PageChangeListener updates it, and setEditMode and the
	 * refresh button read it.
	 */
	int tabIndex = 0;

	/**
	 * edit mode of the current tab
	 */
	private boolean editMode = false;

	/**
	 * Replaced by loadItems, and later cleared and refilled in place by SaveScanTask, so readers
	 * should take the field again rather than keep an old reference.
	 */
	public List mediaItems = new ArrayList();

	/**
	 * Time in seconds of the last "Scanning ..." text update. ScanCallback uses it to limit how
	 * often that text changes.
	 */
	long lastScanUpdate = 0;

	private VideoListFragment mediaTab;
	HistoryFragment recentTab;
	private VideoFolderFragment folderTab;

	/**
	 * more menu
	 */
	private String[] moreTitles = { "Edit", "Share APP", "Feedback", "About Us" };
	/**
	 * Kept so MoreItemClickListener can dismiss the popup once an entry is chosen.
	 */
	PopupWindow morePopup;
	
	/**
	 * GP music player
	 */
	private MusicPlayManager musicPlayer = MusicPlayManager.getInstance();;
	
	/**
	 * UI component
	 */
	View loadingView;
	ImageButton refreshButton;

	private ImageButton moreButton;
	ProgressBar scanProgress;
	TextView searchText;
	LinearLayout scanningLayout;
	TextView scanningText;

	private LinearLayout musicLayout;
	private ImageView musicIcon;
	private SeekBar musicSeekBar;
	private TextView musicName;
	private ImageView musicPlayButton;

	private View leftLayout;
	private View searchLayout;

	private ArrayList pages;

	
	public HomeView(Context context) {
		super(context, R.layout.home_page);

		// Taps on these ids are routed to onViewClicked.
		setClickListeners(R.id.ibtnRefresh, R.id.ibtnMore, R.id.laySearch, R.id.ibtnSearch, R.id.ivMusicIcon,
				R.id.layMusicInfo, R.id.ibtnMusicPlay);
		
		loadingView = findView(R.id.loadingProgressBar);
		refreshButton = (ImageButton) findView(R.id.ibtnRefresh);
		moreButton = (ImageButton) findView(R.id.ibtnMore);
		scanProgress = (ProgressBar) findView(R.id.pbLoading);
		searchText = (TextView) findView(R.id.tvSearch);
		scanningLayout = (LinearLayout) findView(R.id.layHomeScanning);
		scanningText = (TextView) findView(R.id.tvScanning);
		musicLayout = (LinearLayout) findView(R.id.layMusicPlayer);
		musicIcon = (ImageView) findView(R.id.ivMusicIcon);
		musicSeekBar = (SeekBar) findView(R.id.sbMusicPlayer);
		musicSeekBar.setOnSeekBarChangeListener(new SeekListener());
		musicName = (TextView) findView(R.id.tvMusicName);
		musicPlayButton = (ImageView) findView(R.id.ibtnMusicPlay);

		leftLayout = findView(R.id.layHomeLeft);
		searchLayout = findView(R.id.laySearch);

		// A matching app id shows the left panel and hides search. Any other value shows the
		// search box and fetches a hint for it.
		if ("com.lanreza.vmplayer.app.gp".equals(AppConfig.getValue("appid"))) {
			leftLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		} else {
			leftLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			loadSearchHint();
		}

		loadData();
	}

	private void loadData() {
		LoadHomeTask task = new LoadHomeTask(this);
		task.execute();
	}

	/**
	 * Runs on LoadHomeTask's background thread. It replaces mediaItems with the media store
	 * results, then appends each cached scan record whose path is not yet listed and whose file
	 * still exists. Every other record is dropped from the cache list, and the pruned cache is
	 * saved. Any exception is only printed, and whatever mediaItems holds at that point is
	 * returned.
	 */
	final List loadItems() {
		try {
			mediaItems = MediaScanner.scanMediaStore(activity);

			VideoRecordList videoRecords = VideoFileStore.loadCache();
			if (videoRecords != null && videoRecords.getItems() != null && !videoRecords.getItems().isEmpty()) {
				List recordList = videoRecords.getItems();
				for (int i = 0; i < recordList.size(); i++) {
					VideoItem2 item = (VideoItem2) recordList.get(i);
					File file = new File(item.getPath());
					if (!containsItem(item) && file.exists()) {
						mediaItems.add(item);
					} else {
						// Removing at i shifts the later records down, so i-- makes the next pass
						// read the record that moved into slot i. For records [a, b, c] with b
						// missing, b is removed at i=1, i goes back to 0 and then up to 1, and c
						// is checked. A second record with an already listed path is dropped in
						// the same way.
						recordList.remove(i);
						i--;
					}
				}
			}

			// Relies on the listed items being mutually comparable, so a sort failure is caught by
			// the surrounding catch.
			Collections.sort(mediaItems);

			VideoFileStore.saveCache(videoRecords);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mediaItems;
	}

	/**
	 * Called after the edit modes deleted items from mediaItems: the saved scan records keep only
	 * the paths still listed.
	 */
	public void setDataChanged(boolean changed) {
		VideoRecordList records = VideoFileStore.loadCache();
		// With changed false, or when no cache exists, nothing is written.
		if (changed && records != null) {
			for (Iterator it = records.getItems().iterator(); it.hasNext();) {
				if (!containsItem((VideoItem2) it.next())) {
					it.remove();
				}
			}
			VideoFileStore.saveCache(records);
		}
	}

	/**
	 * Compares by path only, with a linear walk over mediaItems, so the merge in loadItems costs
	 * records times items.
	 */
	private boolean containsItem(VideoItem2 item) {
		for (VideoItem2 ivi : (List<VideoItem2>) mediaItems) {
			if (item.getPath().equals(ivi.getPath())) {
				return true;
			}
		}
		return false;
	}

	public void refresh() {
		if (recentTab != null) {
			recentTab.refresh(false);
		}
	}

	final void setupTabBar() {
		tabBar = new TabBar(activity, null, tabTitles, R.drawable.tab_selected, tabTitles.length);
		// Tab taps go through TabClickListener to the view pager, which then reports back through
		// PageChangeListener. That keeps the tab highlight and the visible page in step.
		tabBar.setOnTabSelectedListener(new TabClickListener(this));

		RelativeLayout tabLayout = (RelativeLayout) findView(R.id.layHomeTab);
		tabLayout.addView(tabBar.createView());
	}

	final void setupViewPager() {
		viewPager = (ViewPager) findView(R.id.vpTab);

		// 设置ViewPager滑动监听
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// With three pages, a limit of 2 keeps every page alive, so the fragments held in these
		// fields are not destroyed while they are off screen.
		viewPager.setOffscreenPageLimit(2);

		pages = new ArrayList();
		// Pages are added in tabTitles order, so page i is always tab i.
		for (int i = 0; i < tabTitles.length; i++) {
			String title = tabTitles[i];
			if ("My Media".equals(title)) {
				mediaTab = new VideoListFragment();
				pages.add(mediaTab);
			} else if ("Recently".equals(title)) {
				recentTab = new HistoryFragment();
				pages.add(recentTab);
			} else if ("Folders".equals(title)) {
				folderTab = new VideoFolderFragment();
				pages.add(folderTab);
			}
		}

		// 设置适配器
		android.support.v4.app.FragmentManager supportFragmentManager = this.activity.getSupportFragmentManager();
		FragmentListAdapter pagerAdapter = new FragmentListAdapter(supportFragmentManager, pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(tabIndex);
	}

	final void startScan() {
		MediaScanner scanner = new MediaScanner();
		// Each scan gets a fresh ScanCallback, so its seen-path set and new-item list start empty.
		scanner.startScan(new ScanCallback(this));
	}

	/**
	 * Reloads the list and folder pages. The history page is refreshed only when refreshRecent is
	 * true, and SaveScanTask passes false.
	 */
	public void refreshVideos(boolean refreshRecent) {
		if (mediaTab != null) {
			mediaTab.reload();
		}
		
		if (folderTab != null) {
			folderTab.reload();
		}
		
		if (recentTab != null && refreshRecent) {
			recentTab.refresh(false);
		}
	}

	@Override
	protected void onViewClicked(View view, int id) {
		if (id == R.id.ibtnRefresh) {
			// On the Recently tab, refresh reloads history instead of rescanning storage.
			if (tabIndex == 1 && recentTab != null) {
				recentTab.refresh(true);
			} else {
				startScan();
			}
		} else if (id == R.id.ibtnMore) {
			// While in edit mode, the more button shows a cancel icon and leaves edit mode instead
			// of opening the menu.
			if (editMode) {
				this.setEditMode(false);
			} else {
				showMoreMenu(findView(R.id.ibtnMore));
			}
		} else if (id == R.id.laySearch || id == R.id.ibtnSearch) {
			activity.search("home", null);

			Analytics.getInstance().log("header", "action", "search", "type", "home");
		} else if (id == R.id.ivMusicIcon || id == R.id.layMusicInfo) {// 点击open gp music player
			Intent intent = new Intent(activity, MusicPlayActivity.class);
			activity.startActivity(intent);
		} else if (id == R.id.ibtnMusicPlay) {// 点击play or pause music
			// Resume is called directly, but pausing goes through a broadcast. The button icon
			// changes only when the matching broadcast reaches MusicReceiver.
			if (musicPlayer.paused) {
				musicPlayer.resume();
			} else {
				musicPlayer.sendPauseBroadcast(activity);
			}
		}
	}

	private void loadSearchHint() {
		HttpTask task = new HttpTask();
		// HotKeyCallback puts a randomly chosen keyword from the reply into the search text.
		task.configure("url_search_hotkey", 24, new HotKeyCallback(this));
		task.params.put("type", "all");

		task.load();
	}

	private void showMoreMenu(View view) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.more_popup, null);
		ListView list = (ListView) contentView.findViewById(R.id.lvMore);

		// The order of moreTitles is the position order that MoreItemClickListener switches on.
		List items = Arrays.asList(moreTitles);
		MoreItemAdapter adapter = new MoreItemAdapter(activity, items);

		list.setAdapter(adapter);
		list.setOnItemClickListener(new MoreItemClickListener(this));

		// The popup is 120 by 168 dip, converted to pixels for this device.
		int width = ListViewUtil.dipToPx(120, context);
		int height = ListViewUtil.dipToPx(168, context);
		morePopup = ListViewUtil.showPopup(view, contentView, width, height);
	}

	/**
	 * Applies to the current tab only. editMode and the button icon change only when that tab
	 * accepts the mode change, so a refused change leaves the state as it was.
	 */
	public void setEditMode(boolean editMode) {
		boolean flag = false;
		// For a tabIndex outside 0 to 2, flag stays false and nothing changes.
		switch (this.tabIndex) {
		case 0: // "My Media"
			if (this.mediaTab != null) {
				flag = this.mediaTab.setEditMode(editMode);
			}
			break;
		case 1: // "Recently"
			if (this.recentTab != null) {
				flag = this.recentTab.setSelectMode(editMode);
			}
			break;
		case 2: // "Folders"
			if (this.folderTab != null) {
				flag = this.folderTab.setEditMode(editMode);
			}
			break;
		}

		if (flag) {
			this.editMode = editMode;
			if (this.editMode) {
				moreButton.setImageResource(R.drawable.ic_cancel);
			} else {
				moreButton.setImageResource(R.drawable.ic_more);
			}
		}
	}

	@Override
	public void handleBack() {
		// Back first leaves edit mode, and only goes back further when edit mode is off.
		if (editMode) {
			setEditMode(false);
		} else {
			super.handleBack();
		}
	}

	final void registerMusicReceiver() {
		musicReceiver = new MusicReceiver();

		IntentFilter filter = new IntentFilter();
		// Each of these actions is handled in MusicReceiver.onReceive.
		filter.addAction("com.lanreza.ucplayer.action.MUSIC_CURRENT");
		filter.addAction("com.lanreza.ucplayer.action.MUSIC_COMPLETION");
		filter.addAction("com.lanreza.ucplayer.action.MUSIC_PLAY_ERROR");
		filter.addAction("com.lanreza.ucplayer.action.MUSIC_PLAY");
		filter.addAction("com.lanreza.ucplayer.action.MUSIC_RESUME");
		filter.addAction("com.lanreza.ucplayer.action.MUSIC_PAUSE");
		filter.addAction("com.lanreza.ucplayer.action.MUSIC_SERVICE_STOP");

		activity.registerReceiver(musicReceiver, filter);
	}

	/**
	 * Used for completion, service stop and play errors. It hides the bar and sets the button back
	 * to the play icon, and any exception is only printed.
	 */
	public void resetMusicPlayer() {
		try {
			musicPlayButton.setImageResource(R.drawable.ic_player_play);

			stopMusicAnimation();

			musicLayout.setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void startMusicAnimation() {
		Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotating);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		musicIcon.startAnimation(operatingAnim);
	}

	private void stopMusicAnimation() {
		musicIcon.clearAnimation();
	}

	private MusicReceiver musicReceiver;

	public void unregisterMusicReceiver() {
		// The receiver is created only after loading finishes, so it may still be null here.
		if (musicReceiver != null) {
			activity.unregisterReceiver(musicReceiver);
		}
	}

	private class SeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags by the user seek the player. The setProgress calls from MUSIC_CURRENT
			// updates pass fromUser false, so they do not send a seek back.
			if (fromUser) {
				musicPlayer.seekTo(activity, progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	private class MusicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lanreza.ucplayer.action.MUSIC_CURRENT")) {// 播放当前进度改变
				// A missing extra gives -1.
				int currentTime = intent.getIntExtra("currentTime", -1);
				int musicDuration = intent.getIntExtra("duration", -1);

				// The max is set before the progress, so the new position is not clamped against
				// the previous track's duration.
				musicSeekBar.setMax(musicDuration);
				musicSeekBar.setProgress(currentTime);
			} else if (action.equals("com.lanreza.ucplayer.action.MUSIC_PLAY") || action.equals("com.lanreza.ucplayer.action.MUSIC_RESUME")) {// 播放开始
				// The name comes from the shared player instance, not from the intent.
				String name = MusicPlayManager.getInstance().songName;
				musicName.setText(name);

				musicLayout.setVisibility(View.VISIBLE);

				musicPlayButton.setImageResource(R.drawable.ic_player_pause);

				startMusicAnimation();
			} else if (action.equals("com.lanreza.ucplayer.action.MUSIC_PAUSE")) {// 播放暂停
				musicPlayButton.setImageResource(R.drawable.ic_player_play);

				stopMusicAnimation();
			} else if (action.equals("com.lanreza.ucplayer.action.MUSIC_COMPLETION")) {// 播放完成
				resetMusicPlayer();
			} else if (action.equals("com.lanreza.ucplayer.action.MUSIC_SERVICE_STOP")) {// 播放服务关闭/停止
				resetMusicPlayer();
			} else if (action.equals("com.lanreza.ucplayer.action.MUSIC_PLAY_ERROR")) {// 在播放过程中发生异常
				resetMusicPlayer();
			}
		}
	}
}
