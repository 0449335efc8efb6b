/*
 * Handles the delete confirmation for the fragment's selectedSong. The right button asks the song
 * library to delete its file and shows a success or failure toast, the left button cancels, and
 * both buttons clear selectedSong.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.dialog.ConfirmDialog;

class DeleteDialogListener implements ConfirmDialog.ConfirmListener {
    final LocalMusicFragment fragment;

    DeleteDialogListener(LocalMusicFragment localMusicFragment) {
        fragment = localMusicFragment;
    }

    @Override
    public void onLeftClick() {
        fragment.selectedSong = null;
    }

    @Override
    public void onRightClick() {
        if (fragment.songLibrary.deleteFile(fragment.selectedSong)) {
            fragment.showLongToast(R.string.fragment_local_music_delete_dialog_success_tips);
        } else {
            fragment.showLongToast(R.string.fragment_local_music_delete_dialog_fail_tips);
        }
        fragment.selectedSong = null;
    }

    @Override
    public void onDismissed() {
        // Runs on every dismissal of the dialog and pops the fragment back stack once.
        fragment.fragmentManager.popBackStack();
    }
}
