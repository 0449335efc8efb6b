package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;

class AddPlaylistDialogListener implements InputDialog.InputListener {

	final AbstractPlaylistFragment fragment;

	AddPlaylistDialogListener(AbstractPlaylistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftConfirmed(String input) {
		/* 无操作 */
	}

	/**
	 * createPlaylist returns 1 on success, 2 on failure and 3 when the playlist already exists.
	 * Any other value shows no toast. The input goes to the store unchanged.
	 */
	@Override
	public void onRightConfirmed(String input) {
		/* 添加播放列表 */
		switch (fragment.playlistStore.createPlaylist(input)) {
			case 1:
				/* 播放列表添加成功 */
				fragment.showLongToast(R.string.fragment_play_list_add_dialog_success_tips);
				break;
			case 2:
				/* 播放列表添加失败 */
				fragment.showLongToast(R.string.fragment_play_list_add_dialog_fail_tips);
				break;
			case 3:
				/* 播放列表已存在 */
				fragment.showLongToast(R.string.fragment_play_list_add_dialog_exist_tips);
				break;
		}
	}

	@Override
	public void onDismissed() {
	}

}
