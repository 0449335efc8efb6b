/*
 * Shows the "mine" screen: a grid of three module cells with video, music and history counts, a
 * grid of playlists, and a playlist count. initViews takes a count service from each of four
 * managers and registers one shared MineDataListener on each manager's dispatcher, and onDestroy
 * removes it from all four. A change event travels from the listener to MineHandler and then to
 * refreshCounts, which onResume also calls. Taps on the grids and panel rows build a new target
 * fragment, hand it to the navigator, and log an analytics click.
 */
package com.lanreza.vmplayer.ui.module.main.lists;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.base.ServiceBase;
import com.lanreza.vmplayer.api.cache.manager.CacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanManager;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.layout.AutoAdaptGridView;
import com.lanreza.vmplayer.ui.module.main.history.PlayHistoryFragment;
import com.lanreza.vmplayer.ui.module.main.localmusic.LocalMusicFragment;
import com.lanreza.vmplayer.ui.module.main.localvideo.LocalVideoFragment;
import com.lanreza.vmplayer.ui.module.main.playlist.PlaylistDetailFragment;
import com.lanreza.vmplayer.ui.module.main.playlist.PlaylistFragment;
import com.lanreza.vmplayer.ui.module.main.privatevideo.panel.PrivateVideoVerifyFragment;
import com.lanreza.vmplayer.util.Analytics;

public class MineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private AutoAdaptGridView gridModule;
	private ModuleAdapter moduleAdapter;
	private AutoAdaptGridView gridPlaylist;
	private PlaylistAdapter playlistAdapter;
	private LocalVideoFragment videoFragment;
	private PlayHistoryFragment historyFragment;
	private LocalMusicFragment musicFragment;
	private PrivateVideoVerifyFragment verifyFragment;
	private PlaylistFragment playlistFragment;
	private PlaylistDetailFragment playlistDetailFragment;
	private ServiceBase musicCounter;
	private ServiceBase videoCounter;
	private ServiceBase historyCounter;
	private ServiceBase playlistProvider;
	/**
	 * One instance is registered on all four dispatchers, so onDestroy can remove the same object
	 * from each.
	 */
	private EventListener dataListener=new MineDataListener(this);
	private TextView playlistCountView;
	/**
	 * Package-visible so MineDataListener can post to it; the implicit Handler constructor binds
	 * it to the looper of the thread that constructs the fragment.
	 */
	Handler handler=new MineHandler(this);
	
	public MineFragment() {
		super();
		title="MineFragment";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_mine, container, false);
		initViews();
		initListeners();
		return rootView;
	}
	
	@Override
	protected void initialize(){
		
	}

	protected void initViews() {
		
		setClickListener(R.id.ib_more, this);
		setClickListener(R.id.ib_search, this);
		setClickListener(R.id.rl_private_video, this);
		setClickListener(R.id.rl_playlist, this);

		playlistCountView = (TextView) findViewInRoot(R.id.tv_playlist_count);
		
		gridModule = (AutoAdaptGridView) findViewInRoot(R.id.gv_module);
		moduleAdapter = new ModuleAdapter(context);
		gridModule.setAdapter(moduleAdapter);
		gridModule.setOnItemClickListener(this);
		
		gridPlaylist = (AutoAdaptGridView) findViewInRoot(R.id.gv_playlist);
		playlistAdapter = new PlaylistAdapter(context);
		gridPlaylist.setAdapter(playlistAdapter);
		gridPlaylist.setOnItemClickListener(this);
		
		// refreshCounts checks only the adapters and count view for null, so these services must
		// be set in the same call that creates the adapters.
		musicCounter = MusicCacheManager.getInstance(context).getService();
		videoCounter = VideoScanManager.getInstance(context).getService();
		historyCounter = CacheManager.getInstance(context).getService();
		playlistProvider = PlaylistManager.getInstance(context).getService();
		// The same listener goes on each dispatcher, and any of them firing refreshes all counts
		// at once.
		MusicCacheManager.getInstance(context).getDispatcher().addListener(dataListener);
		VideoScanManager.getInstance(context).getDispatcher().addListener(dataListener);
		CacheManager.getInstance(context).getDispatcher().addListener(dataListener);
		PlaylistManager.getInstance(context).getDispatcher().addListener(dataListener);
	}

	protected void initListeners() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The cache module is initialized before refreshCounts, so the counts are read after that
		// setup has run.
		CacheManager.getInstance(context).getModule().initialize();
		refreshCounts();
	}
	
	/**
	 * This does nothing until onCreateView has built the views. Each getCount value is shown as
	 * a count.
	 */
	final void refreshCounts() {
		if (moduleAdapter != null && playlistCountView != null) {
			moduleAdapter.updateCounts(videoCounter.getCount(), musicCounter.getCount(), historyCounter.getCount());
			playlistCountView.setText(String.valueOf(playlistProvider.getCount()));
			playlistAdapter.reload();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MusicCacheManager.getInstance(context).getDispatcher().removeListener(dataListener);
		VideoScanManager.getInstance(context).getDispatcher().removeListener(dataListener);
		CacheManager.getInstance(context).getDispatcher().removeListener(dataListener);
		PlaylistManager.getInstance(context).getDispatcher().removeListener(dataListener);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Both grids share this listener, so the grid's view id decides which handler gets the
		// position.
		switch (parent.getId()) {
		case R.id.gv_module:
			handleModuleClick(position);
			break;
		case R.id.gv_playlist:
			handlePlaylistClick(position);
			break;
		default:
			break;
		}
	}

	private void handleModuleClick(int position) {
		// The switch matches the title resource at that index, not the raw position, so the order
		// of ModuleAdapter's arrays decides the mapping; for example, position 1 is the music
		// title and opens LocalMusicFragment. Video and history replace rl_root, while music is
		// added into fl_container.
		if (position <= ModuleAdapter.moduleTitles.length - 1) {
			int moduleTitle = ModuleAdapter.moduleTitles[position];
			switch (moduleTitle) {
			
			case R.string.fragment_mine_module_play_history:
				historyFragment = new PlayHistoryFragment();
				navigator.replaceFragment(R.id.rl_root, historyFragment, historyFragment.getTitle(), true);
				Analytics.getInstance().log("click", "region", "mine_history");
				break;

			case R.string.fragment_mine_module_video:
				videoFragment = new LocalVideoFragment();
				navigator.replaceFragment(R.id.rl_root, videoFragment, videoFragment.getTitle(), true);
				Analytics.getInstance().log("click", "region", "mine_video");
				break;

			case R.string.fragment_mine_module_music:
				musicFragment = new LocalMusicFragment();
				navigator.addFragment(R.id.fl_container, musicFragment, musicFragment.getTitle(), true);
				Analytics.getInstance().log("click", "region", "mine_music");
				break;
			}
		}
	}

	private void handlePlaylistClick(int position) {
		// The last cell is the add cell; with 3 playlists getCount is 4, so positions 0 to 2 open
		// details and position 3 opens the playlist screen with the add prompt.
		if (position < playlistAdapter.getCount() - 1) {//begin from 0 
			openPlaylistDetail(position);
		} else {
			openPlaylistFragment(true);
		}
	}

	/**
	 * promptFirst is passed as "AutoPopAdd": the add cell passes true, and the rl_playlist row
	 * passes false.
	 */
	private void openPlaylistFragment(boolean promptFirst) {
		playlistFragment = new PlaylistFragment();
		Bundle args = playlistFragment.obtainArguments();
		args.putBoolean("AutoPopAdd", promptFirst);
		playlistFragment.setArguments(args);
		navigator.addFragment(R.id.fl_container, playlistFragment, playlistFragment.getTitle(), true);
		Analytics.getInstance().log("click", "region", "mine_playlist");
	}

	private void openPlaylistDetail(int position) {
		// The grid position goes straight to the store's getItem; when that returns null, nothing
		// opens and nothing is logged.
		MediaCollection playlist = ((PlaylistStore) playlistProvider).getItem(position);
		if (playlist != null) {
			playlistDetailFragment = new PlaylistDetailFragment();
			Bundle args = playlistDetailFragment.obtainArguments();
			// The playlist's getCreatedAt value is what the detail fragment receives as
			// "PlaylistId".
			args.putLong("PlaylistId", playlist.getCreatedAt());
			playlistDetailFragment.setArguments(args);
			navigator.addFragment(R.id.fl_container, playlistDetailFragment, playlistDetailFragment.getTitle(), true);
			Analytics.getInstance().log("click", "region", "mine_playlist_detail");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_private_video://私密视频
			verifyFragment = new PrivateVideoVerifyFragment();
			navigator.replaceFragment(R.id.rl_root, verifyFragment, verifyFragment.getTitle(), true);
			Analytics.getInstance().log("click", "region", "mine_private_video");
			break;
			
		case R.id.rl_playlist:
			openPlaylistFragment(false);
			break;

		// ib_search and ib_more get this listener in initViews but reach this branch and do
		// nothing.
		default://ib_search ib_more
			break;
		}

	}
	
}
