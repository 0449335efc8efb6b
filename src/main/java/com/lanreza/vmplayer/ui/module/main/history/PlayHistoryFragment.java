/*
 * Screen that lists the play history, with a clear-all button and an empty-state panel. It owns a
 * PlayHistoryAdapter and is its remove listener. Resume, clear and single remove all go through
 * refresh, which reloads the adapter from the store and switches between the list and the empty
 * tips by row count. Tapping a row pauses any playing music and passes the entry's name, url and
 * playing type to PlayerDispatcher, unless the phone is in a call. initViews runs in onCreateView,
 * before onResume, and refresh needs the views and adapter it sets up.
 */
package com.lanreza.vmplayer.ui.module.main.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.media.PhoneState;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.history.HistoryEntry;
import com.lanreza.vmplayer.history.PlayHistoryStore;
import com.lanreza.vmplayer.player.PlayerDispatcher;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;

public class PlayHistoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PlayHistoryAdapter.OnRemoveListener {
    private TextView loadingView;
    private TextView clearButton;
    private LinearLayout emptyTips;
    private ListView listView;
    private PlayHistoryAdapter adapter;

    public PlayHistoryFragment() {
        this.title = "PLayHistory";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_play_history, container, false);
        initViews();
        initExtras();
        return this.rootView;
    }

    @Override
    protected void initialize() {
    }

    protected void initViews() {
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.tv_clear, this);
        this.loadingView = (TextView) findViewInRoot(R.id.tv_loading);
        this.emptyTips = (LinearLayout) findViewInRoot(R.id.ll_empty_tips);
        this.clearButton = (TextView) findViewInRoot(R.id.tv_clear);
        this.listView = (ListView) findViewInRoot(R.id.lv_play_history);
        // The adapter loads the history in its constructor, and onResume loads it again through
        // refresh.
        this.adapter = new PlayHistoryAdapter(this.context, this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    protected void initExtras() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Back pops this screen. Clear empties the stored history and then reloads, so the empty
        // tips appear.
        switch (v.getId()) {
            case R.id.iv_back:
                this.fragmentManager.popBackStack();
                return;
            case R.id.tv_clear:
                PlayHistoryStore.clear();
                refresh();
                Analytics.getInstance().log("click", "region", "mine_history_clear");
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps during a phone call are ignored entirely: nothing is paused, played or logged.
        if (!PhoneState.isPhoneInCall(this.context)) {
            // Music is paused before the new playback is dispatched, so the two do not play at
            // once.
            if (MusicPlayer.getInstance(this.context).isPlaying()) {
                MusicPlayer.getInstance(this.context).pause();
            }
            HistoryEntry record = this.adapter.getRecord(position);
            PlayerDispatcher.getInstance().play(this.context, record.getName(), record.getUrl(), 0, record.getPlayingType());
            Analytics.getInstance().log("click", "region", "mine_history_list_item");
        }
    }

    @Override
    public void onRemove(int position) {
        // removeRecord saves the shortened history without notifying the list. refresh reloads it
        // and updates the empty state; for example, removing the last row shows the tips and hides
        // the clear button.
        this.adapter.removeRecord(position);
        refresh();
        Analytics.getInstance().log("click", "region", "mine_history_list_item_remove");
    }

    /**
     * Shows the list and the clear button when there is at least one row, and otherwise only the
     * empty tips. Both branches set all three views, so either state fully replaces the other.
     */
    private void refresh() {
        this.adapter.reload();
        if (this.adapter.getCount() > 0) {
            this.emptyTips.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            this.clearButton.setVisibility(View.VISIBLE);
            return;
        }
        this.emptyTips.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        this.clearButton.setVisibility(View.GONE);
    }
}
