/*
 * Handles the delete confirmation. The right button removes selectedPlaylist from the store and
 * shows a success or failure toast, and either button clears selectedPlaylist, so the next action
 * needs a new long press.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.dialog.ConfirmDialog;

class DeletePlaylistDialogListener implements ConfirmDialog.ConfirmListener {

	final AbstractPlaylistFragment fragment;

	DeletePlaylistDialogListener(AbstractPlaylistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftClick() {
		/* 清除所选播放列表 */
		fragment.selectedPlaylist = null;
	}

	@Override
	public void onRightClick() {
		/* 删除播放列表 */
		if (fragment.playlistStore.removeItem(fragment.selectedPlaylist)) {
			/* 播放列表删除成功 */
			fragment.showLongToast(R.string.fragment_play_list_delete_dialog_success_tips);
		} else {
			/* 播放列表删除失败 */
			fragment.showLongToast(R.string.fragment_play_list_delete_dialog_fail_tips);
		}
		// Cleared even after a failed removal.
		fragment.selectedPlaylist = null;
	}

	@Override
	public void onDismissed() {
	}

}
