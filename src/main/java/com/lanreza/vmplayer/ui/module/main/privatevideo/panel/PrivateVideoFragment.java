/*
 * Shows the private videos and runs the actions on them. Tapping a row exports that video from
 * private storage with verifyKey, hands the exported path to the player and keeps it as
 * pendingVideo; the next onResume imports it back before the list is refreshed. The option button
 * on a row stores selectedVideo and opens a menu fragment whose onAction callback renames,
 * deletes, shares or exports. Change notices from the private video dispatcher reach the handler
 * as message 1 and call refreshList.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoFileCache;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoLoader;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoManager;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoStore;
import com.lanreza.vmplayer.api.model.MediaFile;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.media.PhoneState;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.more.ShareHelper;
import com.lanreza.vmplayer.player.PlayerDispatcher;
import com.lanreza.vmplayer.ui.common.dialog.ConfirmDialog;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.lanreza.vmplayer.ui.common.fragment.BaseClickableFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;

public class PrivateVideoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, BaseClickableFragment.OnActionListener, PrivateVideoAdapter.VideoActionListener {

    private ListView listView;
    private PrivateVideoAdapter adapter;
    private TextView loadingText;
    private LinearLayout emptyTips;
    private PrivateVideoMenuFragment menuFragment;
    /**
     * Set by onOptionClick and cleared at the end of each onAction call.
     */
    private MediaFile selectedVideo;
    private PrivateVideoImportFragment importFragment;
    /**
     * Read from app config when the view is built and passed to every export and import call here.
     */
    private String verifyKey;
    /**
     * A video currently exported for playback; importPendingVideo moves it back on the next
     * resume, and it is null when nothing is waiting.
     */
    private MediaFile pendingVideo;
    private PrivateVideoFileCache videoNotifier;
    private PrivateVideoLoader videoLoader;
    PrivateVideoStore videoStore;
    private final String logTag = "PrivateVideo";

    private EventListener changeListener = new PrivateVideoListener(this);

    Handler handler = new PrivateVideoHandler(this);

    public PrivateVideoFragment() {
        super();
        title = "PrivateVideo";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_private_video, container, false);
        bindViews();
        initExtra();
        return rootView;
    }

    @Override
    protected void initialize() {
    }

    protected void bindViews() {
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_add, this);
        setClickListener(R.id.tv_import_video, this);
        loadingText = (TextView) findViewInRoot(R.id.tv_loading);
        emptyTips = (LinearLayout) findViewInRoot(R.id.ll_empty_tips);
        listView = (ListView) findViewInRoot(R.id.lv_private_video);
        adapter = new PrivateVideoAdapter(context, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        menuFragment = new PrivateVideoMenuFragment();
        menuFragment.setActionListener(this);
        verifyKey = AppConfig.getValue("private_video_verify_key");
        videoNotifier = (PrivateVideoFileCache) PrivateVideoManager.getInstance(context).getDispatcher();
        videoLoader = (PrivateVideoLoader) PrivateVideoManager.getInstance(context).getModule();
        videoStore = (PrivateVideoStore) PrivateVideoManager.getInstance(context).getService();
        // Registered with each new view and removed in onDestroyView, so adding and removing stay
        // paired per view.
        videoNotifier.addListener(changeListener);
    }

    protected void initExtra() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending re-import runs before the list is reloaded, so refreshList reads the store
        // after that import.
        importPendingVideo();
        PrivateVideoManager.getInstance(context).getModule().initialize();
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing pendingVideo here means a video exported from this view is not re-imported by a
        // resume that follows a new view.
        pendingVideo = null;
        videoNotifier.removeListener(changeListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                fragmentManager.popBackStack();
                break;
            case R.id.iv_add:
                showImportPanel();
                Analytics.getInstance().log("click", "region", "mine_private_video_add");
                break;
            case R.id.tv_import_video:
                showImportPanel();
                Analytics.getInstance().log("click", "region", "mine_private_video_import");
                break;
            default:
                break;
        }
    }

    /**
     * The import fragment is created once and reused on later taps.
     */
    private void showImportPanel() {
        if (importFragment == null) {
            importFragment = new PrivateVideoImportFragment();
        }
        navigator.addFragment(R.id.rl_root, importFragment, importFragment.getTitle(), true);
    }

    // Imports the video that was exported for playback back into private storage.
    private void importPendingVideo() {
        if (pendingVideo != null) {
            try {
                Analytics.getInstance().log("execute", "result", "mine_private_video_re_import");
                VideoInfo info = new VideoInfo();
                info.setPath(pendingVideo.getPath());
                info.setDuration(pendingVideo.getFileLength());
                info.setSize(pendingVideo.getLastPosition());
                // A false result and an exception both end with the same failure toast and
                // analytics label.
                if (videoStore.importVideo(info, verifyKey)) {
                    Analytics.getInstance().log("execute", "result", "mine_private_video_re_import_success");
                } else {
                    showLongToast(R.string.fragment_private_video_re_import_fail_tips);
                    Analytics.getInstance().log("execute", "result", "mine_private_video_re_import_fail");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showLongToast(R.string.fragment_private_video_re_import_fail_tips);
                Analytics.getInstance().log("execute", "result", "mine_private_video_re_import_fail");
            }
            // Cleared whether or not the import worked, so a failed re-import is not tried again
            // on later resumes.
            pendingVideo = null;
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Taps are ignored entirely while a phone call is active.
        if (!PhoneState.isPhoneInCall(context)) {
            // Music that is playing is paused and released before video playback starts.
            if (MusicPlayer.getInstance(context).isPlaying()) {
                MusicPlayer.getInstance(context).pause();
                MusicPlayer.getInstance(context).release();
            }
            // The store is queried with the boxed list position; the returned record becomes
            // pendingVideo before export.
            pendingVideo = (MediaFile) videoStore.getItem(Integer.valueOf(i));
            if (pendingVideo != null) {
                Analytics.getInstance().log("execute", "result", "mine_private_video_play_export");
                // Playback starts only after a successful export; on failure pendingVideo is
                // cleared so the next resume has nothing to re-import.
                if (videoStore.exportVideo(pendingVideo, verifyKey)) {
                    PlayerDispatcher.getInstance().play(context, pendingVideo.getFileName(), pendingVideo.getPath(), 0, PlayerDispatcher.PlayingType.PlayingType_PrivateVideo);
                    Analytics.getInstance().log("execute", "result", "mine_private_video_play_export_success");
                } else {
                    pendingVideo = null;
                    showLongToast(R.string.fragment_private_video_play_fail_tips);
                    Analytics.getInstance().log("execute", "result", "mine_private_video_play_export_fail");
                }
            }
        }
    }

    /**
     * Called on each resume and for each handler message 1; it always shows the idle layout.
     */
    final void refreshList() {
        adapter.reloadVideos();
        updateVisibility(false);
    }

    /**
     * With false, the loading text is hidden and either the list or the empty tips show, depending
     * on whether the adapter has rows; with true and 0 rows the loading text shows in place of the
     * list.
     */
    private void updateVisibility(boolean isRunning) {
        if (isRunning) {
            if (adapter.getCount() > 0) {
                loadingText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                loadingText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            emptyTips.setVisibility(View.GONE);
        } else {
            loadingText.setVisibility(View.GONE);
            if (adapter.getCount() > 0) {
                emptyTips.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyTips.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOptionClick(int index) {
        selectedVideo = (MediaFile) videoStore.getItem(Integer.valueOf(index));
        menuFragment = new PrivateVideoMenuFragment();
        menuFragment.setActionListener(this);
        navigator.addFragmentWithAnimation(R.id.rl_root, menuFragment, menuFragment.getTitle(), true, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
    }

    /**
     * Codes 1 rename and 2 delete open a dialog that keeps the chosen video, 3 shares the app and 4
     * exports. The selection is dropped after any action, so the next action needs a new option tap.
     */
    @Override
    public void onAction(int action) {
        // An action with no selected video does nothing.
        if (selectedVideo != null) {
            switch (action) {
                case 1:
                    InputDialog renameDialog = new InputDialog();
                    renameDialog.configure(getResources().getString(R.string.fragment_local_video_rename_dialog_hint), getResources().getString(R.string.fragment_local_video_rename_dialog_left_text), getResources().getString(R.string.fragment_local_video_rename_dialog_right_text), new VideoDialogListener(this, selectedVideo));
                    // The rename field starts with the file name minus its extension.
                    Bundle bundle = renameDialog.obtainArguments();
                    bundle.putString("PreShowText", FileUtils.stripExtensionOrSelf(selectedVideo.getFileName()));
                    renameDialog.setArguments(bundle);
                    renameDialog.show(fragmentManager, renameDialog.getTitle());
                    break;
                case 2:
                    ConfirmDialog deleteDialog = new ConfirmDialog();
                    deleteDialog.configure(getResources().getString(R.string.fragment_local_video_delete_dialog_title), getResources().getString(R.string.fragment_local_video_delete_dialog_content), getResources().getString(R.string.fragment_local_video_delete_dialog_left_text), getResources().getString(R.string.fragment_local_video_delete_dialog_right_text), new VideoDialogListener(this, selectedVideo));
                    deleteDialog.show(fragmentManager, deleteDialog.getTitle());
                    break;
                case 3:
                    new ShareHelper(context, ShareHelper.ShareSource.app.toString()).showShareDialog("menu");
                    break;
                case 4:
                    Analytics.getInstance().log("execute", "result", "mine_private_video_export");
                    Log.v(logTag, "mine_private_video_export");
                    // The export result is only toasted and logged; unlike playback, nothing here
                    // re-imports the file later.
                    if (videoStore.exportVideo(selectedVideo, verifyKey)) {
                        showLongToast(R.string.fragment_private_video_export_success_tips);
                        Analytics.getInstance().log("execute", "result", "mine_private_video_export_success");
                        Log.v(logTag, "mine_private_video_export_success");
                    } else {
                        showLongToast(R.string.fragment_private_video_export_fail_tips);
                        Analytics.getInstance().log("execute", "result", "mine_private_video_export_fail");
                        Log.v(logTag, "mine_private_video_export_fail");
                    }
                    break;
            }
            selectedVideo = null;
        }
    }
}
