/*
 * Shows the songs held by the music database cache, keeps the row of the playing song checked, and
 * routes actions on a single song. Scanner and album-art change callbacks post message 1 to a
 * Handler, whose reloadList reloads the adapter, updates the loading and empty views and may start
 * the first automatic scan. A broadcast receiver for player responses calls syncSelection. An
 * option tap stores selectedSong and opens LocalMusicMenuFragment; its action codes return through
 * onAction, which opens the playlist chooser or the rename or delete dialog, and the rename and
 * delete listeners read selectedSong and then clear it. initViews adds the listeners and the
 * receiver that onDestroyView removes.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import com.lanreza.vmplayer.api.cache.music.MusicCache;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicDbCache;
import com.lanreza.vmplayer.api.cache.music.MusicMediaScanner;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.api.model.PlaylistQueue;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.media.PhoneState;
import com.lanreza.vmplayer.api.player.PlayMode;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.more.ShareHelper;
import com.lanreza.vmplayer.ui.common.dialog.ConfirmDialog;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.lanreza.vmplayer.ui.common.fragment.BaseClickableFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.module.main.playlist.PlaylistChooserFragment;
import com.lanreza.vmplayer.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        BaseClickableFragment.OnActionListener, LocalMusicAdapter.OptionClickListener {
    /**
     * Static and private, so it is shared by every instance in the process and only autoRefresh
     * clears it; the automatic scan is therefore requested once per process.
     */
    private static boolean firstLoad = true;
    private ThumbnailLoader albumArtLoader;
    private MusicPlayer musicPlayer;
    private ListView listView;
    private LocalMusicAdapter adapter;
    private ImageView refreshButton;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    private LinearLayout emptyTips;
    private LinearLayout musicLayout;
    /**
     * Replaced by a fresh instance on each onOptionClick.
     */
    private LocalMusicMenuFragment menuFragment;
    /**
     * The song the open menu acts on, package-private so the dialog and playlist listeners can
     * read it. It is set in onOptionClick, cleared by the rename and delete listeners after either
     * button, and left in place by PlaylistAddListener.
     */
    PrivateVideoRecord selectedSong;
    /**
     * Configured in initViews, then rebuilt for each rename so that its PreShowText argument
     * belongs to the current song.
     */
    private InputDialog renameDialog;
    private ConfirmDialog deleteDialog;
    /**
     * Created on the first add-to-playlist action and reused after that.
     */
    private PlaylistChooserFragment playlistDialog;
    private MusicResponseReceiver receiver;
    private MusicMediaScanner musicScanner;
    /**
     * Its isRunning answer decides between the loading view and the idle view.
     */
    private MusicCache scanStatus;
    /**
     * Package-private so the rename and delete listeners can call it.
     */
    MusicDbCache songLibrary;
    /**
     * Read by PlaylistAddListener to add selectedSong to the chosen playlist.
     */
    PlaylistStore playlistRepo;
    /**
     * The scan and album-art callbacks both post message 1 to the handler. reloadList therefore runs
     * on the thread that built this fragment, not on the callback's thread.
     */
    private EventListener scanListener = new MusicListChangeListener(this);
    /**
     * The no-argument Handler constructor needs a Looper on the constructing thread, so this
     * fragment must be created on a thread that has one.
     */
    Handler handler = new RefreshHandler(this);
    private ThumbnailLoader.Listener albumArtListener = new AlbumArtListener(this);
    private PlaylistChooserFragment.OnPlaylistChosenListener playlistPickListener = new PlaylistAddListener(this);
    private InputDialog.InputListener renameListener = new RenameDialogListener(this);
    private ConfirmDialog.ConfirmListener deleteListener = new DeleteDialogListener(this);

    public LocalMusicFragment() {
        title = "LocalMusic";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_local_music, viewGroup, false);
        // initViews runs before the root is returned, so the views, the adapter and the listeners
        // all exist before onResume calls reloadList.
        initViews();
        initData();
        return rootView;
    }

    @Override
    protected void initialize() {
    }

    protected void initViews() {
        musicPlayer = MusicPlayer.getInstance(context);
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_refresh, this);
        setClickListener(R.id.tv_scan_music, this);
        setClickListener(R.id.iv_play_all, this);
        setClickListener(R.id.tv_play_all, this);
        refreshButton = (ImageView) findViewInRoot(R.id.iv_refresh);
        loadingProgress = (ProgressBar) findViewInRoot(R.id.pb_loading);
        loadingText = (TextView) findViewInRoot(R.id.tv_loading);
        emptyTips = (LinearLayout) findViewInRoot(R.id.ll_empty_tips);
        musicLayout = (LinearLayout) findViewInRoot(R.id.ll_music);
        listView = (ListView) findViewInRoot(R.id.lv_local_music);
        // Passing listView lets the adapter read the checked row when it paints the highlight.
        adapter = new LocalMusicAdapter(context, listView, this);
        listView.setAdapter(adapter);
        // Single choice keeps at most one row checked, so setItemChecked in syncSelection moves
        // the highlight rather than adding a second one.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        // This instance is never shown, because onOptionClick replaces it before opening the menu.
        menuFragment = new LocalMusicMenuFragment();
        menuFragment.setActionListener(this);
        renameDialog = new InputDialog();
        renameDialog.configure(getResources().getString(R.string.fragment_local_music_rename_dialog_hint), getResources().getString(R.string.fragment_local_music_rename_dialog_left_text), getResources().getString(R.string.fragment_local_music_rename_dialog_right_text), renameListener);
        deleteDialog = new ConfirmDialog();
        // Configured once and reused for every delete; its listener reads selectedSong only when a
        // button is pressed.
        deleteDialog.configure(getResources().getString(R.string.fragment_local_music_delete_dialog_title), getResources().getString(R.string.fragment_local_music_delete_dialog_content), getResources().getString(R.string.fragment_local_music_delete_dialog_left_text), getResources().getString(R.string.fragment_local_music_delete_dialog_right_text), deleteListener);
        receiver = new MusicResponseReceiver();
        // Registered here and unregistered in onDestroyView, together with the scanner and album-art
        // listeners. Each initViews must be paired with one onDestroyView.
        context.registerReceiver(receiver, musicPlayer.createResponseFilter());
        // The scanner, its status, the song library and the playlist store are all fetched before
        // any listener is added below.
        musicScanner = (MusicMediaScanner) MusicCacheManager.getInstance(context).getDispatcher();
        scanStatus = (MusicCache) MusicCacheManager.getInstance(context).getModule();
        songLibrary = (MusicDbCache) MusicCacheManager.getInstance(context).getService();
        playlistRepo = (PlaylistStore) PlaylistManager.getInstance(context).getService();
        // From here on a scan change may post a reload; adapter and scanStatus, which reloadList
        // needs, are already set.
        musicScanner.addListener(scanListener);
        albumArtLoader = AlbumArtLoader.getInstance(context);
        albumArtLoader.addListener(albumArtListener);
    }

    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        musicScanner.flushPending();
        // The list is reloaded from the cache on every resume, which also gives autoRefresh its
        // chance to start the first scan.
        reloadList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same listener objects added in initViews are removed here, which is why they are
        // kept in fields.
        musicScanner.removeListener(scanListener);
        albumArtLoader.removeListener(albumArtListener);
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        // Scan and refresh do the same work and differ only in the logged tag; both play-all views
        // call playAll.
        switch (view.getId()) {
            case R.id.tv_scan_music:
                refreshSongs();
                Analytics.getInstance().log("click", "region", "mine_music_scan");
                return;
            case R.id.iv_refresh:
                refreshSongs();
                Analytics.getInstance().log("click", "region", "mine_music_refresh");
                return;
            case R.id.iv_back:
                fragmentManager.popBackStack();
                return;
            case R.id.tv_play_all:
                playAll();
                return;
            case R.id.iv_play_all:
                playAll();
                return;
            default:
                return;
        }
    }

    private void playAll() {
        // Ignored while a call is in progress, and a null or empty library also does nothing.
        if (!PhoneState.isPhoneInCall(context)) {
            List list = songLibrary.getItems();
            if (list != null && !list.isEmpty()) {
                // The queue is given its own copy, so later changes to the cache's list do not
                // reach it.
                List arrayList = new ArrayList();
                arrayList.addAll(list);
                // Starts in Random mode from the first song at index 0, then playAutoNext is
                // called on the player.
                musicPlayer.playQueue(new PlaylistQueue(arrayList, PlayMode.Random, (PrivateVideoRecord) arrayList.get(0), 0));
                musicPlayer.playAutoNext();
                Analytics.getInstance().log("click", "region", "mine_music_shuffle_playall");
            }
        }
    }

    private void refreshSongs() {
        // The scan is scheduled first. The loading view appears only if the status already reports
        // running straight after; otherwise the views stay as they are until a scan change posts a
        // reload.
        musicScanner.scheduleScan();
        if (scanStatus.isRunning()) {
            showLoading(true);
        }
    }

    // Starts one scan on the first load of the list, unless a scan is already running
    private void autoRefresh() {
        if (firstLoad && !scanStatus.isRunning()) {
            refreshSongs();
            // Cleared only once a scan has been requested; if a scan was already running, the
            // check repeats on the next reloadList.
            firstLoad = false;
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Ignored during a call. position indexes the library's current list rather than the
        // adapter's copy, so it relies on both holding the same songs in the same order. For
        // example, tapping the third row queues the whole library in ListSequence mode, starting
        // from the song at index 2.
        if (!PhoneState.isPhoneInCall(context)) {
            List list = songLibrary.getItems();
            if (list != null) {
                List arrayList = new ArrayList();
                arrayList.addAll(list);
                musicPlayer.playQueue(new PlaylistQueue(arrayList, PlayMode.ListSequence, (PrivateVideoRecord) arrayList.get(position), 0));
                Analytics.getInstance().log("click", "region", "mine_music_list_item");
            }
        }
    }

    private void showLoading(boolean loading) {
        // syncSelection runs first, so the checked row and its colors are current whichever view
        // is shown.
        syncSelection();
        // While loading, existing rows stay visible and the refresh button gives way to the
        // progress bar. For example, with 0 rows and loading true, loadingText and the progress
        // bar show while the list, the tips and the refresh button are hidden.
        if (loading) {
            if (adapter.getCount() > 0) {
                loadingText.setVisibility(View.GONE);
                musicLayout.setVisibility(View.VISIBLE);
            } else {
                loadingText.setVisibility(View.VISIBLE);
                musicLayout.setVisibility(View.GONE);
            }
            emptyTips.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            return;
        }
        // In the idle state the rows show if there are any, otherwise the empty tips; the refresh
        // button comes back and the progress bar is hidden.
        if (adapter.getCount() > 0) {
            emptyTips.setVisibility(View.GONE);
            musicLayout.setVisibility(View.VISIBLE);
        } else {
            emptyTips.setVisibility(View.VISIBLE);
            musicLayout.setVisibility(View.GONE);
        }
        loadingText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Package-private and final so RefreshHandler can call it. Items load first so that
     * showLoading counts the new rows; autoRefresh runs last and may switch the view to loading
     * through refreshSongs.
     */
    final void reloadList() {
        adapter.loadItems();
        showLoading(false);
        autoRefresh();
    }

    // Checks the list row of the song that is currently playing, or clears the check
    private void syncSelection() {
        PrivateVideoRecord currentItem = (PrivateVideoRecord) musicPlayer.getCurrent();
        // When nothing is playing, or the current song has no getPath2, nothing changes and the
        // previous check stays.
        if (currentItem != null) {
            String path2 = currentItem.getPath2();
            if (path2 != null) {
                List items = adapter.getItems();
                if (items != null) {
                    int i = 0;
                    int matchIndex = -1;
                    // A linear search for the first row whose getPath2 equals the playing song's;
                    // matchIndex stays -1 when the song is not in the list.
                    while (i < items.size()) {
                        if (path2.equals(((PrivateVideoRecord) items.get(i)).getPath2())) {
                            matchIndex = i;
                            break;
                        }
                        i++;
                    }
                    if (matchIndex == -1) {
                        listView.clearChoices();
                    } else {
                        // In single-choice mode this also unchecks the row that was checked
                        // before.
                        listView.setItemChecked(matchIndex, true);
                    }
                    // Redraws the rows so getView repaints the highlight for the new check.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onOptionClick(int position) {
        // The looked-up record becomes the target of the menu actions that follow.
        selectedSong = (PrivateVideoRecord) songLibrary.getItem(Integer.valueOf(position));
        // A new menu each time, with ManualClose set in its arguments, slid in from the bottom
        // over rl_root.
        menuFragment = new LocalMusicMenuFragment();
        menuFragment.setActionListener(this);
        Bundle args = menuFragment.obtainArguments();
        args.putBoolean("ManualClose", true);
        menuFragment.setArguments(args);
        navigator.addFragmentWithAnimation(R.id.rl_root, menuFragment, menuFragment.getTitle(), true, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
        Analytics.getInstance().log("click", "region", "mine_music_item_option");
    }

    @Override
    public void onAction(int action) {
        // The codes match LocalMusicMenuFragment: 1 add to playlist, 2 rename, 3 delete, 4 share.
        switch (action) {
            case 1:
                // Created once and reused; its listener adds selectedSong to whichever playlist is
                // chosen.
                if (playlistDialog == null) {
                    playlistDialog = new PlaylistChooserFragment();
                    playlistDialog.setOnPlaylistChosenListener(playlistPickListener);
                }
                navigator.addFragment(R.id.rl_root, playlistDialog, playlistDialog.getTitle(), true);
                return;
            case 2:
                // Rebuilt each time so that PreShowText prefills the current song's name as the
                // row shows it.
                String folder = selectedSong.getFolder();
                renameDialog = new InputDialog();
                renameDialog.configure(getResources().getString(R.string.fragment_local_music_rename_dialog_hint), getResources().getString(R.string.fragment_local_music_rename_dialog_left_text), getResources().getString(R.string.fragment_local_music_rename_dialog_right_text), renameListener);
                Bundle args = renameDialog.obtainArguments();
                args.putString("PreShowText", FileUtils.stripExtensionOrSelf(folder));
                renameDialog.setArguments(args);
                renameDialog.show(fragmentManager, renameDialog.getTitle());
                return;
            case 3:
                // The shared delete dialog; DeleteDialogListener deletes selectedSong when the
                // right button is pressed.
                deleteDialog.show(fragmentManager, deleteDialog.getTitle());
                return;
            case 4:
                // Share does not use selectedSong.
                new ShareHelper(context, ShareHelper.ShareSource.app.toString()).showShareDialog("menu");
                return;
            default:
                return;
        }
    }

    /**
     * An inner class, so it can call the enclosing fragment's syncSelection; it is registered in
     * initViews with the player's response filter.
     */
    private class MusicResponseReceiver extends BroadcastReceiver {
        private MusicResponseReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PAUSE")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESUME")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_SEEK")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_FORWARD")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_BACKWARD")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_STOP")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_COMPLETE")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_ERROR")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESET")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RELEASE")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_PREVIOUS")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_NEXT")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_JUMP")) {
                syncSelection();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAYING")) {
            }
        }
    }
}
