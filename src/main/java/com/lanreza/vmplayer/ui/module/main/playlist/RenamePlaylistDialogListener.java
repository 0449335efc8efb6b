/*
 * Applies the rename dialog's result to the playlist picked by long press. The right button sends
 * selectedPlaylist and the typed name to the store and shows a toast by result code; either button
 * clears the selection.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;

class RenamePlaylistDialogListener implements InputDialog.InputListener {

	final AbstractPlaylistFragment fragment;

	RenamePlaylistDialogListener(AbstractPlaylistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftConfirmed(String input) {
		/* 清除所选播放列表 */
		fragment.selectedPlaylist = null;
	}

	/**
	 * renamePlaylist returns 1, 2 or 3 for renamed, failed and name taken. Other values show
	 * nothing.
	 */
	@Override
	public void onRightConfirmed(String input) {
		/* 处理重命名结果 */
		switch (fragment.playlistStore.renamePlaylist(fragment.selectedPlaylist, input)) {
			case 1:
				/* 播放列表重命名成功 */
				fragment.showLongToast(R.string.fragment_play_list_rename_dialog_success_tips);
				break;
			case 2:
				/* 播放列表重命名失败 */
				fragment.showLongToast(R.string.fragment_play_list_rename_dialog_fail_tips);
				break;
			case 3:
				/* 播放列表名称已存在 */
				fragment.showLongToast(R.string.fragment_play_list_rename_dialog_exist_tips);
				break;
		}
		// Cleared whatever the code, including values that show no toast, so a later rename needs
		// a new long press.
		fragment.selectedPlaylist = null;
	}

	@Override
	public void onDismissed() {
	}

}
