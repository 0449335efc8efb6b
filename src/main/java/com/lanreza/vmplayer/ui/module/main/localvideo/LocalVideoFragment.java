/*
 * Shows the locally scanned videos in a list and lets the user play, rename, delete or share one.
 * The scan manager supplies three collaborators: a scanner that schedules scans and reports
 * changes, a loader whose isRunning drives the loading UI, and a cache that the dialogs read and
 * change. Change events flow from VideoListListener to a handler message to reloadList. reloadList
 * refreshes the adapter and the view visibility, and may start the first scan. A row option tap
 * sets selectedVideo and opens the menu fragment. The menu's action codes pick a dialog, and the
 * rename and delete callbacks act on selectedVideo and then clear it.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanCache;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanFileCache;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanLoader;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanManager;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.media.PhoneState;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.more.ShareHelper;
import com.lanreza.vmplayer.player.PlayerDispatcher;
import com.lanreza.vmplayer.ui.common.fragment.BaseClickableFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.dialog.ConfirmDialog;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.lanreza.vmplayer.util.Analytics;

public class LocalVideoFragment  extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
    BaseClickableFragment.OnActionListener, LocalVideoAdapter.OnItemOptionListener {
  /**
   * Static, so the automatic scan in refreshOnFirstLoad happens at most once per class load, not
   * once per fragment instance.
   */
  private static boolean firstLoad = true;
  private ListView listView;
  private LocalVideoAdapter adapter;
  private ImageView refreshButton;
  private ProgressBar loadingProgress;
  private TextView loadingText;
  private LinearLayout emptyTips;
  private LocalVideoMenuFragment menuFragment;
  /**
   * Package-private so the rename and delete callbacks can read it. onItemOption sets it, those
   * callbacks reset it to null, and onAction does nothing while it is null.
   */
  VideoInfo selectedVideo;
  private InputDialog renameDialog;
  private ConfirmDialog deleteDialog;
  private VideoScanFileCache videoScanner;
  private VideoScanLoader scanStatus;
  /**
   * Package-private for the callbacks, which rename and delete through it. It comes from the same
   * manager call that the adapter reads in reloadVideos.
   */
  VideoScanCache videoList;
  private EventListener listChangeListener = new VideoListListener(this);
  /**
   * Built with the no-argument Handler constructor during field setup, so its messages run on the
   * looper of the thread that constructs the fragment.
   */
  Handler handler = new MessageHandler(this);
  private InputDialog.InputListener renameCallback = new RenameCallback(this);
  private ConfirmDialog.ConfirmListener deleteCallback = new DeleteCallback(this);

  public LocalVideoFragment() {
      title = "LocalVideo";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.fragment_local_video, container, false);
      initViews();
      initExtra();
      return rootView;
  }

  @Override
  protected void initialize() {
  }

  protected void initViews() {
      setClickListener(R.id.iv_back, this);
      setClickListener(R.id.iv_refresh, this);
      setClickListener(R.id.tv_scan_video, this);
      refreshButton = (ImageView) findViewInRoot(R.id.iv_refresh);
      loadingProgress = (ProgressBar) findViewInRoot(R.id.pb_loading);
      loadingText = (TextView) findViewInRoot(R.id.tv_loading);
      emptyTips = (LinearLayout) findViewInRoot(R.id.ll_empty_tips);
      listView = (ListView) findViewInRoot(R.id.lv_local_video);
      adapter = new LocalVideoAdapter(context, this);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(this);
      menuFragment = new LocalVideoMenuFragment();
      menuFragment.setActionListener(this);
      renameDialog = new InputDialog();
      renameDialog.configure(getResources()
          .getString(R.string.fragment_local_video_rename_dialog_hint), getResources().getString(
          R.string.fragment_local_video_rename_dialog_left_text), getResources().getString(
          R.string.fragment_local_video_rename_dialog_right_text), renameCallback);
      deleteDialog = new ConfirmDialog();
      deleteDialog.configure(getResources()
          .getString(R.string.fragment_local_video_delete_dialog_title), getResources().getString(
          R.string.fragment_local_video_delete_dialog_content), getResources().getString(
          R.string.fragment_local_video_delete_dialog_left_text), getResources().getString(
          R.string.fragment_local_video_delete_dialog_right_text), deleteCallback);
      // The listener added below is removed in onDestroyView. Because initViews runs on every
      // onCreateView, each new view registers it again.
      videoScanner = (VideoScanFileCache) VideoScanManager.getInstance(context).getDispatcher();
      scanStatus = (VideoScanLoader) VideoScanManager.getInstance(context).getModule();
      videoList = (VideoScanCache) VideoScanManager.getInstance(context).getService();
      videoScanner.addListener(listChangeListener);
  }

  protected void initExtra() {
  }

  @Override
  public void onResume() {
    super.onResume();
    // Placed before reloadList so the cache is read after the scanner's flushPending call.
    // reloadList also decides whether the first automatic scan starts.
    videoScanner.flushPending();
    reloadList();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the addListener call in initViews, so scan events arriving after the view is gone
    // no longer reach reloadList.
    videoScanner.removeListener(listChangeListener);
  }

  @Override
  public void onClick(View view) {
      switch (view.getId()) {
      case R.id.iv_back:
          fragmentManager.popBackStack();
          break;
    // The refresh icon and the scan text run the same refresh; only the analytics tag differs.
    case R.id.iv_refresh:
      refreshList();
        Analytics.getInstance().log("click", "region", "mine_video_refresh");
      break;
    case R.id.tv_scan_video:
      refreshList();
        Analytics.getInstance().log("click", "region", "mine_video_scan");
      break;
      default:
          break;
      }
  }

  /**
   * The loading state is shown only if the loader reports it is still loading after scheduleScan
   * returns.
   */
  private void refreshList() {
    videoScanner.scheduleScan();
    if (scanStatus.isRunning()) {
      setLoadingState(true);
    }
  }

  private void refreshOnFirstLoad() {
    // Skipped while a scan is already running so that a second scan is not scheduled. In that case
    // firstLoad stays true, and the check repeats on the next reloadList.
    if (firstLoad && !scanStatus.isRunning()) {
      refreshList();
      firstLoad = false;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent_, View view_, int position_, long id_) {
    // Taps are ignored entirely during a phone call.
    if (PhoneState.isPhoneInCall(context)) {
      return;
    }
    // Music that is playing is paused and released before the video starts. The video then plays
    // from position 0, using getPath3 and the SD card playing type.
    if (MusicPlayer.getInstance(context).isPlaying()) {
      MusicPlayer.getInstance(context).pause();
      MusicPlayer.getInstance(context).release();
    }
    // The item is looked up in the cache by position, not through the adapter. A null item means
    // nothing plays and nothing is logged.
    VideoInfo tVideoInfo = (VideoInfo) videoList.getItem(position_);
    if (tVideoInfo != null) {
      PlayerDispatcher.getInstance().play(context, tVideoInfo.getDisplayName(), tVideoInfo.getPath3(), 0, PlayerDispatcher.PlayingType.PlayingType_Sdcard);
        Analytics.getInstance().log("click", "region", "mine_video_list_item");
    }
  }

  /**
   * There are four states. Loading with rows keeps the list visible under the spinner, and loading
   * with no rows shows the loading text instead. Idle with rows shows the list, and idle with no
   * rows shows the empty tips. The refresh button is hidden while loading and shown again when
   * idle.
   */
  private void setLoadingState(boolean isLoading) {
    if (isLoading) {
      if (adapter.getCount() > 0) {
        loadingText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
      } else {
        loadingText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
      }
      emptyTips.setVisibility(View.GONE);
      refreshButton.setVisibility(View.GONE);
      loadingProgress.setVisibility(View.VISIBLE);
    } else {
      if (adapter.getCount() > 0) {
        emptyTips.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
      } else {
        emptyTips.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
      }
      loadingText.setVisibility(View.GONE);
      refreshButton.setVisibility(View.VISIBLE);
      loadingProgress.setVisibility(View.GONE);
    }
  }

  /**
   * Runs from onResume and from MessageHandler on each change event. It always ends in the idle
   * state; the loading state returns only if refreshOnFirstLoad starts a scan that is still
   * running.
   */
  final void reloadList() {
    adapter.reloadVideos();
    setLoadingState(false);
    refreshOnFirstLoad();
  }

  @Override
  public void onItemOption(int index_) {
    // A fresh menu fragment is built for each tap and registered as the action listener, so
    // onAction receives its codes.
    selectedVideo = (VideoInfo) videoList.getItem(index_);
    menuFragment = new LocalVideoMenuFragment();
    menuFragment.setActionListener(this);
    navigator.addFragmentWithAnimation(R.id.rl_root, menuFragment, menuFragment.getTitle(), true,
        R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom, R.anim.slide_in_bottom_to_top,
        R.anim.slide_out_top_to_bottom);
      Analytics.getInstance().log("click", "region", "mine_video_item_option");
  }

  @Override
  public void onAction(int type_) {
    // Codes 1, 2 and 3 come from the rename, delete and share rows of LocalVideoMenuFragment.
    if (selectedVideo != null) {
      switch (type_) {
      case 1:
        String tFileName = selectedVideo.getFolder();
        // Rebuilt for each rename so the new argument bundle can carry PreShowText: the current
        // name without its extension, so "clip.mp4" is shown as "clip".
        renameDialog = new InputDialog();
        renameDialog.configure(getResources()
            .getString(R.string.fragment_local_video_rename_dialog_hint), getResources().getString(
            R.string.fragment_local_video_rename_dialog_left_text), getResources().getString(
            R.string.fragment_local_video_rename_dialog_right_text), renameCallback);
        Bundle bundle = renameDialog.obtainArguments();
        bundle.putString("PreShowText", FileUtils.stripExtensionOrSelf(tFileName));
        renameDialog.setArguments(bundle);
        renameDialog.show(fragmentManager, renameDialog.getTitle());
        break;
      case 2:
        // The delete dialog built in initViews is reused, since its texts do not depend on the
        // video. DeleteCallback reads selectedVideo when the user confirms.
        deleteDialog.show(fragmentManager, deleteDialog.getTitle());
        break;
      case 3:
        new ShareHelper(context, ShareHelper.ShareSource.app.toString()).showShareDialog("menu");
        break;
      default:
            break;
      }
    }
  }
}
