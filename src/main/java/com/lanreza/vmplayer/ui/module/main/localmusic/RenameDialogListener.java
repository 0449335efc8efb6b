/*
 * Handles the rename dialog for the fragment's selectedSong. The right button passes the typed
 * text to the song library's renameItem and shows a success or failure toast; either button then
 * clears selectedSong.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;

class RenameDialogListener implements InputDialog.InputListener {
    final LocalMusicFragment fragment;

    RenameDialogListener(LocalMusicFragment localMusicFragment) {
        fragment = localMusicFragment;
    }

    @Override
    public void onLeftConfirmed(String str) {
        // Cancel ignores the typed text.
        fragment.selectedSong = null;
    }

    @Override
    public void onRightConfirmed(String str) {
        if (fragment.songLibrary.renameItem(fragment.selectedSong, str)) {
            fragment.showLongToast(R.string.fragment_local_music_rename_dialog_success_tips);
        } else {
            fragment.showLongToast(R.string.fragment_local_music_rename_dialog_fail_tips);
        }
        fragment.selectedSong = null;
    }

    @Override
    public void onDismissed() {
        // Runs on every dismissal and pops the fragment back stack once.
        fragment.fragmentManager.popBackStack();
    }
}
