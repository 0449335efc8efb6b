/*
 * Lists playlists and opens the detail screen for the playlist the user taps, whether on the row
 * itself or on its option button. Each open builds a new PlaylistDetailFragment, puts the
 * playlist's getCreatedAt() value under "PlaylistId", and adds the fragment into fl_container with
 * a back stack entry. An "AutoPopAdd" argument set to true makes onCreateView call showAddDialog
 * once the views are ready.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.util.Analytics;

public class PlaylistFragment extends AbstractPlaylistFragment {
    private boolean autoPopAdd = false;
    private PlaylistDetailFragment detailFragment;

    public PlaylistFragment() {
        super();
        title = "Playlist";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        initViews();
        onViewsReady();
        // autoPopAdd is set in initialize, so the dialog opens on its own only if the arguments
        // were read before the view was created.
        if (this.autoPopAdd) {
            showAddDialog();
        }
        return rootView;
    }

    @Override
    protected void initialize() {
        super.initialize();
        if (getArguments() == null) {
            autoPopAdd = false;
        } else {
            autoPopAdd = getArguments().getBoolean("AutoPopAdd");
        }
    }

    @Override
    public void onOptionClick(int position) {
        openPlaylistDetail(position);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        openPlaylistDetail(position);
        Analytics.getInstance().log("click", "region", "mine_playlist_list_item");
    }

    private void openPlaylistDetail(int position) {
        MediaCollection playlist = adapter.getPlaylist(position);
        // Nothing opens when getPlaylist returns null, though onItemClick still logs the click.
        if (playlist != null) {
            detailFragment = new PlaylistDetailFragment();
            Bundle detailBundle = detailFragment.obtainArguments();
            detailBundle.putLong("PlaylistId", playlist.getCreatedAt());
            detailFragment.setArguments(detailBundle);
            navigator.addFragment(R.id.fl_container, detailFragment, detailFragment.getTitle(), true);
        }
    }
}
