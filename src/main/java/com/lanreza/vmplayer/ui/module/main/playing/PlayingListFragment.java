/*
 * Screen that shows the music queue, its size in the title, the play-mode button and the row now
 * playing. initViews registers a broadcast receiver for the player's response actions and a
 * listener on the playlist dispatcher, and onDestroy removes both. Player broadcasts call
 * updateTitle, which recomputes the count and the checked row. Playlist change events pass through
 * PlayingStateListener and PlayingHandler to refresh, which also reloads the adapter's rows. Item
 * clicks, removes, clear and mode changes call the shared MusicPlayer directly and then repaint.
 */
package com.lanreza.vmplayer.ui.module.main.playing;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListPathHandler;
import com.lanreza.vmplayer.api.media.PhoneState;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;

public class PlayingListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PlayingListAdapter.OnRemoveListener {
    private MusicPlayer player;
    private ListView listView;
    private PlayingListAdapter adapter;
    private TextView titleView;
    private ImageView modeButton;
    /**
     * Registered in initViews with the player's response filter, and unregistered in onDestroy.
     */
    private PlaybackReceiver receiver;
    /**
     * Playlist dispatcher from PlayingListManager; stateListener is added to it in initViews and
     * removed in onDestroy.
     */
    private PlayingListPathHandler playlistState;
    private EventListener stateListener = new PlayingStateListener(this);
    /**
     * Package-visible so PlayingStateListener can post to it; message 1 triggers refresh on the
     * handler's thread.
     */
    Handler handler = new PlayingHandler(this);

    public PlayingListFragment() {
        title = "MusicPlayingListFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_music_playing_list, container, false);
        initViews();
        initExtras();
        return this.rootView;
    }

    @Override
    protected void initialize() {
    }

    protected void initViews() {
        this.player = MusicPlayer.getInstance(this.context);
        this.titleView = (TextView) findViewInRoot(R.id.tv_title);
        this.modeButton = (ImageView) findViewInRoot(R.id.iv_play_mode);
        this.listView = (ListView) findViewInRoot(R.id.lv_music_playing_list);
        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.iv_play_mode, this);
        setClickListener(R.id.tv_clear, this);
        setClickListener(R.id.tv_close, this);
        // If the views are built again while this fragment still holds a receiver, the old
        // receiver and listener are removed first. Each broadcast and change event then reaches
        // the fragment only once.
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.playlistState.removeListener(this.stateListener);
        }
        this.receiver = new PlaybackReceiver();
        this.context.registerReceiver(this.receiver, this.player.createResponseFilter());
        // The adapter gets the ListView so getView can read which row is checked.
        this.adapter = new PlayingListAdapter(this.context, this.listView, this);
        this.listView.setAdapter(this.adapter);
        // Single choice keeps at most one row checked, and that row is the one getView highlights.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setOnItemClickListener(this);
        // Sets the icon for the current mode without a toast.
        showPlayMode(Boolean.valueOf(false));
        this.playlistState = (PlayingListPathHandler) PlayingListManager.getInstance(this.context).getDispatcher();
        this.playlistState.addListener(this.stateListener);
    }

    protected void initExtras() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the count and the checked row back in line with the player each time the screen
        // returns.
        updateTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initViews.
        this.playlistState.removeListener(this.stateListener);
        this.context.unregisterReceiver(this.receiver);
    }

    /**
     * Called from PlayingHandler. The rows are reloaded first, so the checked position set by
     * updateTitle applies to the new rows.
     */
    final void refresh() {
        this.adapter.reload();
        updateTitle();
    }

    private void updateTitle() {
        try {
            // The title is the title string, then the count and the end string in brackets; with 5
            // items it reads "<title> (5 <end>)".
            int count = this.player.getCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getResources().getString(R.string.fragment_music_playing_list_title));
            stringBuilder.append(" (");
            stringBuilder.append(count);
            stringBuilder.append(" ");
            stringBuilder.append(getResources().getString(R.string.fragment_music_playing_list_title_end));
            stringBuilder.append(")");
            titleView.setText(stringBuilder.toString());
            // count is reused for the current index. A value of -1 means nothing is current, so no
            // row stays checked.
            count = this.player.indexOfCurrent();
            if (count == -1) {
                this.listView.clearChoices();
            } else {
                this.listView.setItemChecked(count, true);
            }
            // Repaints the rows, since the highlight colors are only applied in getView.
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The top bar and the close button both leave the screen.
        switch (v.getId()) {
            case R.id.iv_play_mode:
                togglePlayMode();
                return;
            case R.id.tv_close:
                this.fragmentManager.popBackStack();
                return;
            case R.id.tv_clear:
                clearPlaylist();
                return;
            case R.id.ll_top:
                this.fragmentManager.popBackStack();
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignored during a phone call. In single choice mode the ListView checks the clicked row
        // itself, and notifyDataSetChanged repaints so the highlight moves to that row.
        if (!PhoneState.isPhoneInCall(this.context)) {
            this.player.playAt(position);
            this.adapter.notifyDataSetChanged();
        }
    }

    private void togglePlayMode() {
        // The mode is cycled first, then read back for the icon and the toast.
        this.player.cyclePlayMode();
        showPlayMode(Boolean.valueOf(true));
    }

    private void showPlayMode(Boolean show) {
        // With no mode set, the sequence icon is shown and no toast appears.
        if (this.player.getPlayMode() == null) {
            this.modeButton.setImageResource(R.drawable.music_player_detail_play_mode_sequence);
            return;
        }
        // When show is true, a toast names the mode; any other enum value leaves the icon
        // unchanged.
        switch (this.player.getPlayMode()) {
            case ListSequence:
                this.modeButton.setImageResource(R.drawable.music_player_detail_play_mode_sequence);
                if (show.booleanValue()) {
                    Toast.makeText(this.context, getResources().getString(R.string.music_playing_mode_sequence), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case SingleLoop:
                this.modeButton.setImageResource(R.drawable.music_player_detail_play_mode_single);
                if (show.booleanValue()) {
                    Toast.makeText(this.context, getResources().getString(R.string.music_playing_mode_single_loop), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case Random:
                this.modeButton.setImageResource(R.drawable.music_player_detail_play_mode_random);
                if (show.booleanValue()) {
                    Toast.makeText(this.context, getResources().getString(R.string.music_playing_mode_random), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void clearPlaylist() {
        // Clears the player's queue, updates the title to the empty count, then closes the screen.
        this.player.clear();
        updateTitle();
        this.fragmentManager.popBackStack();
    }

    @Override
    public void onRemove(int position) {
        // Only the count and the checked row are recomputed here. The rows themselves are reloaded
        // by refresh, which playlist change events trigger.
        this.player.remove(position);
        updateTitle();
    }

    /**
     * Receives the actions in the filter built by player.createResponseFilter. Every handled
     * action leads to updateTitle, except RESPONSE_MUSIC_PLAYING, which is matched but does
     * nothing.
     */
    private class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PAUSE")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESUME")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_SEEK")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_FORWARD")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_BACKWARD")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_STOP")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_COMPLETE")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_ERROR")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESET")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RELEASE")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_PREVIOUS")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_NEXT")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_JUMP")) {
                updateTitle();
            } else if (action.equals("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAYING")) {
            }
        }
    }
}
