/*
 * Handles the rename dialog: the right button renames the selected video through the video list to
 * the entered text and shows a toast with the result, and the left button cancels. Both buttons
 * clear the selection.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;

class RenameCallback implements InputDialog.InputListener {
  final LocalVideoFragment fragment;

  RenameCallback(LocalVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onLeftConfirmed(String text) {
    fragment.selectedVideo = null;
  }

  @Override
  public void onRightConfirmed(String text) {
    // The entered text is passed exactly as typed, even though the dialog was filled with the name
    // minus its extension.
    if (fragment.videoList.renameItem(fragment.selectedVideo, text)) {
      fragment.showLongToast(R.string.fragment_local_video_rename_dialog_success_tips);
    } else {
      fragment.showLongToast(R.string.fragment_local_video_rename_dialog_fail_tips);
    }
    fragment.selectedVideo = null;
  }

  @Override
  public void onDismissed() {

  }
}
