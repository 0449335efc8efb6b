package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.model.MediaFile;
import com.lanreza.vmplayer.ui.common.dialog.ConfirmDialog;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;

import java.io.File;
import java.util.List;

/**
 * Answers the rename and delete dialogs for the private video chosen when the dialog opened. The
 * vault file stands at folder + separator + fileName, as PrivateVideoCrypto and the store keep it. A
 * rename keeps the folder and extension and gives the entry a new record under the new name, with
 * the saved header and thumbnail; a delete removes the vault file, then the store drops the entry.
 */
class VideoDialogListener implements InputDialog.InputListener, ConfirmDialog.ConfirmListener {

    final PrivateVideoFragment fragment;
    final MediaFile video;

    VideoDialogListener(PrivateVideoFragment fragment, MediaFile video) {
        this.fragment = fragment;
        this.video = video;
    }

    private static String vaultPath(MediaFile file) {
        return file.getFolder() + File.separator + file.getFileName();
    }

    @Override
    public void onRightConfirmed(String text) {
        MediaFile renamed = new MediaFile(video.getFolder() + File.separator + text + FileUtils.getExtension(video.getPath()));
        if (!text.equals("") && FileUtils.renameFile(vaultPath(video), vaultPath(renamed))) {
            renamed.setFileLength(video.getFileLength());
            renamed.setLastPosition(video.getLastPosition());
            renamed.setHeader(video.getHeader());
            renamed.setFooter(video.getFooter());
            List items = fragment.videoStore.getItems();
            items.set(items.indexOf(video), renamed);
            fragment.videoStore.save();
            fragment.refreshList();
            fragment.showLongToast(R.string.fragment_local_video_rename_dialog_success_tips);
        } else {
            fragment.showLongToast(R.string.fragment_local_video_rename_dialog_fail_tips);
        }
    }

    @Override
    public void onRightClick() {
        if (FileUtils.deleteFile(vaultPath(video))) {
            fragment.videoStore.removeMissingFiles();
            fragment.showLongToast(R.string.fragment_local_video_delete_dialog_success_tips);
        } else {
            fragment.showLongToast(R.string.fragment_local_video_delete_dialog_fail_tips);
        }
    }

    @Override
    public void onLeftConfirmed(String text) {
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onDismissed() {
    }
}
