/*
 * Handles the two buttons of the delete confirm dialog for the song held in the fragment's
 * selectedSong. The left button only clears that field. The right button asks
 * playlistRepository.removeSong to remove the song from the playlist, shows a success or failure
 * toast based on the returned boolean, and then clears the field.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.dialog.ConfirmDialog;

class DeleteDialogListener implements ConfirmDialog.ConfirmListener {

	final PlaylistDetailFragment fragment;
	
	DeleteDialogListener(PlaylistDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onLeftClick() {
		fragment.selectedSong = null;
	}

	@Override
	public void onRightClick() {
		if (fragment.playlistRepository.removeSong(fragment.playlist, fragment.selectedSong)) {
			fragment.showLongToast(R.string.fragment_play_list_music_delete_dialog_success_tips);
		} else {
			fragment.showLongToast(R.string.fragment_play_list_music_delete_dialog_fail_tips);
		}
		fragment.selectedSong = null;
	}

	@Override
	public void onDismissed() {
	}

}
