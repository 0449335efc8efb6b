/*
 * Handles the buttons of the delete confirmation dialog: the right button deletes the fragment's
 * selected video through its video list and shows a success or failure toast, and the left button
 * only cancels.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.dialog.ConfirmDialog;

class DeleteCallback implements ConfirmDialog.ConfirmListener {
  final LocalVideoFragment fragment;

  DeleteCallback(LocalVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onLeftClick() {
    fragment.selectedVideo = null;
  }

  @Override
  public void onRightClick() {
    if (fragment.videoList.deleteFile(fragment.selectedVideo)) {
      fragment.showLongToast(R.string.fragment_local_video_delete_dialog_success_tips);
    } else {
      fragment.showLongToast(R.string.fragment_local_video_delete_dialog_fail_tips);
    }
    // The selection is cleared after either outcome, so a later dialog cannot act on this video
    // again.
    fragment.selectedVideo = null;
  }

  @Override
  public void onDismissed() {
  }
}
