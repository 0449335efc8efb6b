/*
 * Adds the fragment's selectedSong to the playlist picked in PlaylistChooserFragment and shows a
 * toast chosen by the result code from addSong.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.ui.module.main.playlist.PlaylistChooserFragment;

class PlaylistAddListener implements PlaylistChooserFragment.OnPlaylistChosenListener {
    final LocalMusicFragment fragment;

    PlaylistAddListener(LocalMusicFragment localMusicFragment) {
        fragment = localMusicFragment;
    }

    @Override
    public void onPlaylistChosen(MediaCollection mediaCollection) {
        // A null collection does nothing.
        if (mediaCollection != null) {
            // Codes, judged by the toast each one shows: 1 success, 2 failure, 3 already in the
            // playlist; any other code shows nothing. selectedSong is left set here.
            switch (fragment.playlistRepo.addSong(mediaCollection, fragment.selectedSong)) {
                case 1:
                    fragment.showLongToast(R.string.fragment_local_music_menu_add_to_playlist_success_tips);
                    return;
                case 2:
                    fragment.showLongToast(R.string.fragment_local_music_menu_add_to_playlist_fail_tips);
                    return;
                case 3:
                    fragment.showLongToast(R.string.fragment_local_music_menu_add_to_playlist_exist_tips);
                    return;
                default:
                    return;
            }
        }
    }
}
