/*
 * Shows the songs of one playlist, chosen by the "PlaylistId" argument, and lets the user play
 * them, add music, or delete a song through a menu and a confirm dialog. initialize resolves the
 * playlist and registers listeners on the playlist path handler and the album art loader. Their
 * callbacks post message 1 to MessageHandler, which calls refreshEmptyState to reload the adapter
 * and switch between the list and the empty tips. A broadcast receiver calls syncSelection on
 * player responses so that the current song's row stays checked. onOptionClick sets selectedSong,
 * onAction and DeleteDialogListener read it, and that listener clears it after either dialog
 * button.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.media.PhoneState;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.model.PlaylistQueue;
import com.lanreza.vmplayer.api.player.PlayMode;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.playlist.list.PlaylistLoader;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistPathHandler;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.more.ShareHelper;
import com.lanreza.vmplayer.ui.common.fragment.BaseClickableFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.dialog.ConfirmDialog;
import com.lanreza.vmplayer.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, BaseClickableFragment.OnActionListener,
        PlaylistSongAdapter.OnSongOptionListener{

    private TextView headerText;
    private ListView songListView;
    private LinearLayout musicLayout;
    private LinearLayout emptyTipsLayout;

    /**
     * Package-private so DeleteDialogListener can pass it to removeSong. It stays null when the
     * fragment has no arguments or the id matches no item, and play, add and option actions check
     * for that.
     */
    MediaCollection playlist;
    /**
     * Also read by DeleteDialogListener to remove the selected song.
     */
    PlaylistStore playlistRepository;
    private PlaylistLoader playlistLoader;
    private PlaylistPathHandler pathHandler;
    /**
     * Set to -1 when the fragment was created without arguments, and passed to PlaylistSongAdapter
     * in initViews.
     */
    private long playlistId;

    private ThumbnailLoader albumArtLoader;
    private MusicPlayer musicPlayer;

    private PlaylistSongAdapter songAdapter;
    private PlaylistDetailMenuFragment menuFragment;
    /**
     * Holds the song picked through a row's option button until the confirm dialog closes.
     */
    PrivateVideoRecord selectedSong;
    private PlaylistImportFragment addMusicFragment;

    private ConfirmDialog deleteDialog;

    private MusicStateReceiver receiver;

    /**
     * Added to pathHandler in initialize and removed in onDestroy.
     */
    private EventListener musicChangeListener = new SongListListener(this);
    /**
     * Both listeners post to this handler instead of touching views themselves. A Handler built
     * with no looper binds to the thread that constructs this fragment.
     */
    Handler handler = new MessageHandler(this);

    private ThumbnailLoader.Listener albumArtListener = new DetailAlbumArtListener(this);

    public PlaylistDetailFragment() {
        super();
        title = "PlaylistDetail";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_detail, container, false);
        initViews();
        initEvents();
        return rootView;
    }

    @Override
    protected void initialize() {
        // All three objects come from the same PlaylistManager singleton and are cast to the
        // concrete types used here. Adding the listeners at this point lets list and album art
        // changes start reaching the handler.
        pathHandler = (PlaylistPathHandler) PlaylistManager.getInstance(context).getDispatcher();
        playlistLoader = (PlaylistLoader) PlaylistManager.getInstance(context).getModule();
        playlistRepository = (PlaylistStore) PlaylistManager.getInstance(context).getService();
        pathHandler.addListener(musicChangeListener);
        albumArtLoader = AlbumArtLoader.getInstance(context);
        albumArtLoader.addListener(albumArtListener);

        // Without arguments the header is blank and most actions below do nothing, because
        // playlist is null.
        if (getArguments() == null) {
            playlistId = -1;
            playlist = null;
        } else {
            playlistId = getArguments().getLong("PlaylistId");
            playlist = playlistRepository.findItemById(playlistId);
        }
    }


    /**
     * Reads playlistId and playlist, so initialize must already have run. It also registers the
     * receiver that onDestroy unregisters.
     */
    protected void initViews() {
        musicPlayer = MusicPlayer.getInstance(context);

        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_add, this);
        setClickListener(R.id.tv_add_music, this);

        setClickListener(R.id.iv_play_all, this);
        setClickListener(R.id.tv_play_all, this);

        headerText = (TextView)findViewInRoot(R.id.tv_header);
        emptyTipsLayout = (LinearLayout)findViewInRoot(R.id.ll_empty_tips);
        musicLayout = (LinearLayout)findViewInRoot(R.id.ll_music);
        songListView = (ListView)findViewInRoot(R.id.lv_music_list);
        songAdapter = new PlaylistSongAdapter(context, songListView, playlistId, this);
        songListView.setAdapter(songAdapter);
        // Single choice mode lets syncSelection mark at most one row as the current song.
        songListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        songListView.setOnItemClickListener(this);

        if (playlist == null) {
            headerText.setText("");
        } else {
            headerText.setText(playlist.getName());
        }

        //注册播放器状态更新的广播接收器
        receiver = new MusicStateReceiver();
        // The filter comes from musicPlayer, so the receiver hears only the actions that filter
        // lists.
        context.registerReceiver(receiver, musicPlayer.createResponseFilter());

        // This first instance is replaced by a new one on every onOptionClick.
        menuFragment = new PlaylistDetailMenuFragment();
        menuFragment.setActionListener(this);

        // deleteListener is set by a field initializer, so it already holds a value here even
        // though it is declared near the end of the class.
        deleteDialog = new ConfirmDialog();
        deleteDialog.configure(getResources().getString(R.string.fragment_play_list_music_delete_dialog_title),
                getResources().getString(R.string.fragment_play_list_music_delete_dialog_content),
                getResources().getString(R.string.fragment_play_list_music_delete_dialog_left_text),
                getResources().getString(R.string.fragment_play_list_music_delete_dialog_right_text),
                deleteListener);
    }

    protected void initEvents() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list and re-marks the current song on every resume.
        refreshEmptyState();
        syncSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing both listeners stops them from posting to handler after destruction. receiver
        // is null only if initViews never ran.
        pathHandler.removeListener(musicChangeListener);
        albumArtLoader.removeListener(albumArtListener);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View view) {
        // The icon and text versions of play-all share one action, and so do the two add controls.
        // Back pops this fragment off the back stack.
        switch (view.getId()) {
            case R.id.iv_back:
                fragmentManager.popBackStack();
                break;
            case R.id.iv_play_all:
                playAll();
                break;
            case R.id.tv_play_all:
                playAll();
                break;
            case R.id.iv_add:
                showAddMusic();
                break;
            case R.id.tv_add_music:
                showAddMusic();
                break;
        }
    }

    /**
     * Does nothing during a phone call, without a playlist, or when getItems is null. The items
     * are copied, so the queue never shares the playlist's own list. The queue is set in Random
     * mode starting at the first item, and playAutoNext is called right after.
     */
    private void playAll() {
        if (!PhoneState.isPhoneInCall(context)) {
            if (playlist != null) {
                List list = playlist.getItems();
                if (list != null && !list.isEmpty()) {
                    List targetList = new ArrayList();
                    targetList.addAll(list);
                    musicPlayer.playQueue(new PlaylistQueue(targetList, PlayMode.Random, (PrivateVideoRecord) targetList.get(0), 0));
                    musicPlayer.playAutoNext();
                    // Logged only after a queue has been started.
                    Analytics.getInstance().log("click", "region", "mine_playlist_detail_shuffle_playall");
                }
            }
        }
    }

    /**
     * Opens PlaylistImportFragment in rl_root with a back stack entry. Its "PlaylistId" is
     * playlist.getCreatedAt(), the same value PlaylistFragment uses to open this screen.
     */
    private synchronized void showAddMusic() {
        if(playlist!=null) {
            addMusicFragment = new PlaylistImportFragment();
            Bundle bundle = addMusicFragment.obtainArguments();
            bundle.putLong("PlaylistId", playlist.getCreatedAt());
            addMusicFragment.setArguments(bundle);
            navigator.addFragment(R.id.rl_root, addMusicFragment, addMusicFragment.getTitle(), true);
            Analytics.getInstance().log("click", "region", "mine_playlist_detail_add_song");
        }
    }

    /**
     * Same guards and copy as playAll, but uses ListSequence starting at the clicked index, and
     * only sets the queue without calling playAutoNext.
     */
    private void playSongAt(int index) {
        if (!PhoneState.isPhoneInCall(context)) {
            if (playlist != null) {
                List list = playlist.getItems();
                if (list != null) {
                    List targetList = new ArrayList();
                    targetList.addAll(list);
                    // For items [a, b, c] and a click at position 1, the copied queue starts at b
                    // in ListSequence mode.
                    musicPlayer.playQueue(new PlaylistQueue(targetList, PlayMode.ListSequence, (PrivateVideoRecord) targetList.get(index), 0));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        playSongAt(position);
    }

    /**
     * Called from onResume and from MessageHandler on message 1. The adapter reloads first so that
     * the selection and the count below see the new data. A count of 0 shows the empty tips and
     * hides the list; any larger count does the opposite.
     */
    final void refreshEmptyState() {
        songAdapter.reload();
        syncSelection();

        if (songAdapter.getCount() > 0) {
            emptyTipsLayout.setVisibility(View.GONE);
            musicLayout.setVisibility(View.VISIBLE);
        } else {
            emptyTipsLayout.setVisibility(View.VISIBLE);
            musicLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOptionClick(int position) {
        if (playlist != null) {
            // The adapter row position is used directly as the playlist index. The menu is a fresh
            // instance each time, slid in from the bottom over rl_root and added to the back
            // stack.
            selectedSong = playlist.getItem(position);

            menuFragment = new PlaylistDetailMenuFragment();
            menuFragment.setActionListener(this);
            navigator.addFragmentWithAnimation(R.id.rl_root, menuFragment, menuFragment.getTitle(), true,
                    R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
        }
    }

    @Override
    public void onAction(int actionId) {
        // Needs both a playlist and a song picked through onOptionClick. Delete only shows the
        // confirm dialog; the removal itself happens in DeleteDialogListener.onRightClick.
        if (playlist != null && selectedSong != null) {
            switch (actionId) {
                case PlaylistDetailMenuFragment.ACTION_DELETE:
                    deleteDialog.show(fragmentManager, deleteDialog.getTitle());
                    break;
                case PlaylistDetailMenuFragment.ACTION_SHARE:
                    ShareHelper shareHelper = new ShareHelper(context, ShareHelper.ShareSource.app.toString());
                    shareHelper.showShareDialog("menu");
                    break;
            }
        }
    }

    /**
     * Finds the first adapter item whose getPath2 equals the current song's path and checks that
     * row. For example, if the path matches the item at index 2 of 4, row 2 becomes checked; if
     * nothing matches, all choices are cleared. With no current song, a null path or a null item
     * list, the ListView is left as it is. notifyDataSetChanged makes the rows redraw after the
     * checked state changes.
     */
    private void syncSelection() {
        PrivateVideoRecord song = (PrivateVideoRecord)musicPlayer.getCurrent();
        if (song != null) {
            String path = song.getPath2();
            if (path != null) {
                List list = songAdapter.getItems();
                if (list != null) {
                    int position = -1;
                    for (int i = 0; i < list.size(); ++i) {
                        String previewPath = ((PrivateVideoRecord)list.get(i)).getPath2();
                        if (path.equals(previewPath)) {
                            position = i;
                            break;
                        }
                    }

                    if (position == -1) {
                        songListView.clearChoices();
                    } else {
                        songListView.setItemChecked(position, true);
                    }

                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Built at construction like the other field initializers, before initViews hands it to
     * deleteDialog.
     */
    private ConfirmDialog.ConfirmListener deleteListener = new DeleteDialogListener(this);

    /**
     * Each listed response action except RESPONSE_MUSIC_PLAYING re-syncs the checked row; PLAYING
     * and unlisted actions change nothing. A receiver registered without a handler runs onReceive
     * on the main thread, so syncSelection can touch the views directly.
     */
    private class MusicStateReceiver extends BroadcastReceiver {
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
