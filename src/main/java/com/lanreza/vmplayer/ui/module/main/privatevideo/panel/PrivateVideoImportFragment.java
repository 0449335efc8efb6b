/*
 * Lets the user pick scanned videos and move them into the private store. Scan changes arrive
 * through ImportListener, which posts to ImportHandler, which calls loadVideos to refill the
 * adapter and redraw; onResume also reloads. The import button starts ImportTask. Its background
 * step, importSelected, reads the ListView's checked rows and calls PrivateVideoStore.importVideo
 * with the stored verify key for each one, counting successes. Its final step, onImportFinished,
 * reports the counts, clears the choices, hides the dialog and leaves the screen. The scan
 * listener is added in initData and removed in onDestroyView, which also flags the next onResume
 * to reset the selection.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoManager;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoStore;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanFileCache;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanLoader;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanManager;
import com.lanreza.vmplayer.api.media.DeviceUtils;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class PrivateVideoImportFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String logTag = "PrivateVideoImport";
    // Videos
    private PrivateVideoImportAdapter adapter;
    // Layout Views
    private ImageView refreshButton;
    private ProgressBar loadingBar;
    private TextView loadingText;
    private LinearLayout emptyTips;
    private ListView listView;
    private LinearLayout footer;
    private TextView importButton;
    /**
     * Package-private so ImportTask can show it before the import starts.
     */
    ProgressDialog progressDialog;

    private VideoScanFileCache videoScanner;
    private VideoScanLoader scanLoader;
    private PrivateVideoStore store;
    private String userSecret;
    /**
     * Holds the "private_video_verify_key" setting, which PrivateVideoVerifyFragment fills with
     * the encrypted password; it is passed to every importVideo call.
     */
    private String verifyKey;

    /**
     * Totals for the current import: totalCount grows once per collected video and successCount
     * once per successful importVideo. Both return to zero only in resetSelection.
     */
    private int totalCount = 0;
    private int successCount = 0;

    private AsyncTask importTask = null;
    private EventListener importListener = new ImportListener(this);
    /**
     * Package-private so ImportListener can post to it.
     */
    Handler handler = new ImportHandler(this);

    // state
    private boolean needsReload;

    public PrivateVideoImportFragment() {
        title = "PrivateVideoImportFragment";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_private_video_import_list, container, false);
        initViews();
        initData();
        return this.rootView;
    }

    protected void initialize() {

    }

    protected void initViews() {
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_refresh, this);
        setClickListener(R.id.tv_import_video, this);
        setClickListener(R.id.tv_scan_video, this);

        refreshButton = (ImageView)findViewInRoot(R.id.iv_refresh);
        loadingBar = (ProgressBar)findViewInRoot(R.id.pb_loading);
        loadingText = (TextView)findViewInRoot(R.id.tv_loading);
        emptyTips = (LinearLayout)findViewInRoot(R.id.ll_empty_tips);
        footer = (LinearLayout)findViewInRoot(R.id.ll_footer);
        importButton = (TextView)findViewInRoot(R.id.tv_import_video);

        // The dialog is shown and dismissed only by the import steps. No cancel listener is set
        // here, so dismissing it with back does not stop the task.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.fragment_private_video_import_video_dialog_msg));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        listView = (ListView)findViewInRoot(R.id.lv_private_video);
        adapter = new PrivateVideoImportAdapter(context, listView);
        listView.setAdapter(adapter);
        // Multiple-choice mode makes the ListView the owner of the checked rows that the adapter,
        // updateFooter and importSelected all read.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
    }

    protected void initData() {
        // init
        userSecret = DeviceUtils.getDeviceId(context);
        if(userSecret == null)
            userSecret = "";
        // Null when no password has been set yet; it is passed unchanged to importVideo.
        verifyKey = AppConfig.getValue("private_video_verify_key");
        videoScanner = (VideoScanFileCache)VideoScanManager.getInstance(context).getDispatcher();
        scanLoader = (VideoScanLoader)VideoScanManager.getInstance(context).getModule();
        store = (PrivateVideoStore)PrivateVideoManager.getInstance(context).getService();

        // Pairs with removeListener in onDestroyView; without that call, scan events would keep
        // posting reloads to a fragment whose views are gone.
        videoScanner.addListener(importListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload videos
        videoScanner.flushPending();
        // Reloads on every resume, so videos scanned while the screen was hidden show up.
        loadVideos();

        // The flag is set by onDestroyView, so a recreated view starts with zero counts and no
        // checked rows.
        if(needsReload) {
            resetSelection();
            needsReload = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        videoScanner.removeListener(importListener);

        needsReload = true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                fragmentManager.popBackStack();
                break;
            case R.id.iv_refresh:
                refreshVideos();
                Analytics.getInstance().log("click", "region", "mine_private_video_import_refresh");
                break;
            case R.id.tv_scan_video:
                refreshVideos();
                Analytics.getInstance().log("click", "region", "mine_private_video_import_scan");
                break;
            case R.id.tv_import_video:
                if(!isImporting()) {
                    startImport();
                } else{
                    showShortToast(R.string.fragment_private_video_import_video_dialog_msg);
                }
                break;
        }
    }

    /**
     * Only asks the scanner for a new scan. The loading state appears only if the loader is
     * already running, and the results come back through importListener and loadVideos.
     */
    private void refreshVideos() {
        videoScanner.scheduleScan();

        if (scanLoader.isRunning()) {
            updateViews(true);
        }
    }

    private void resetSelection() {
        totalCount = 0;
        successCount = 0;

        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    /**
     * In multiple-choice mode the ListView has already toggled the row's checked state, so this
     * only redraws the tick icons and refreshes the footer count.
     */
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        adapter.notifyDataSetChanged();

        updateViews(false);
    }

    /**
     * While loading, an empty list shows the loading text instead of the empty tips, and the
     * progress bar replaces the refresh button. When not loading, an empty list shows the empty
     * tips. In both cases the list and footer are visible only when the adapter has rows, and the
     * footer is recomputed.
     */
    private void updateViews(boolean loading) {
        if (loading) {
            if (adapter.getCount() > 0) {
                loadingText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
            } else {
                loadingText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
            }
            emptyTips.setVisibility(View.GONE);

            refreshButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            if (adapter.getCount() > 0) {
                emptyTips.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
            } else {
                emptyTips.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
            }
            loadingText.setVisibility(View.GONE);

            refreshButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
        updateFooter();
    }

    final void loadVideos() {
        adapter.reloadVideos();
        updateViews(false);
    }

    /**
     * Counts checked rows to set the button. For example, 3 checked rows give an enabled button
     * labelled "<footer_btn> (3 <footer_btn_tips>)", and 0 checked rows disable it.
     */
    private void updateFooter() {
        // to-import count
        int count = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (listView.isItemChecked(i))
                count++;
        }

        importButton.setEnabled((count > 0) ? true : false);
        importButton.setText(getResources().getString(R.string.fragment_private_video_import_footer_btn) + " (" + count + " " + getResources().getString(R.string.fragment_private_video_import_footer_btn_tips) + ")");
    }

    private void startImport() {
        // Cancels any import still running, then stores the new task so isImporting and
        // cancelImport can query it.
        cancelImport();
        importTask = null;
        importTask = new ImportTask(this).execute();
    }


    /**
     * Runs on ImportTask's background thread and imports the checked rows in two passes: collect
     * them, then import each one. For example, 4 checked rows of which 3 import give totalCount 4
     * and successCount 3, and onImportFinished reports 1 failure. An exception returns false and
     * leaves the counts at whatever was reached. Counts add to earlier values unless
     * resetSelection ran in between.
     */
    final boolean importSelected() {
        try {
            // collect checked videos to import
            List<VideoInfo> videos = new ArrayList<VideoInfo>();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (listView.isItemChecked(i)) {
                    VideoInfo video = adapter.getVideo(i);
                    if(video != null)
                       videos.add(video);
                }
            }
            Analytics.getInstance().log("execute", "result", "mine_private_video_import_start",
                    "totalCount", videos.size());

            for (int i = 0; i < videos.size(); i++) {
               VideoInfo video = videos.get(i);
                if (video != null) {
                    Analytics.getInstance().log("execute", "result", "mine_private_video_import");
                    Log.v(logTag, "mine_private_video_import");
                    if (store.importVideo(video, verifyKey)) {
                        successCount++;
                        Analytics.getInstance().log("execute", "result", "mine_private_video_import_success");
                        Log.v(logTag, "mine_private_video_import_success");
                    } else{
                        Analytics.getInstance().log("execute", "result", "mine_private_video_import_fail");
                        Log.v(logTag, "mine_private_video_import_fail");
                    }
                }
                totalCount ++;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean isImporting() {
        // A task that is still PENDING or already FINISHED counts as not importing.
        return importTask != null
                && importTask.getStatus() == AsyncTask.Status.RUNNING;

    }

    public boolean cancelImport() {
        boolean cancel = false;
        // cancel(true) may interrupt the background thread; its result says whether the cancel
        // took effect.
        if (importTask != null && isImporting() && !importTask.isCancelled())
            cancel = importTask.cancel(true);
        return cancel;
    }


    /**
     * Called on the UI thread from ImportTask.onPostExecute. The toast shows successes, and
     * failures as totalCount minus successCount. resetSelection then zeroes the counts and clears
     * the choices. The back stack is popped only while the fragment is still attached.
     */
    final void onImportFinished() {
        try {
            Analytics.getInstance().log("execute", "result", "mine_private_video_import_finish",
                    "totalCount", totalCount, "successCount", successCount, "failCount", (totalCount-successCount));
            Toast.makeText(context, getResources().getString(R.string.fragment_private_video_import_success_tips_start) + " " + successCount + " "
                    + getResources().getString(R.string.fragment_private_video_import_success_tips_end) + " " + (totalCount - successCount) + " " + getResources().getString(R.string.fragment_private_video_import_fail_tips), Toast.LENGTH_LONG).show();
            resetSelection();

            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if (isAdded()) {
                fragmentManager.popBackStack();
            }
        } catch (Exception e) {
            // Catches failures such as getResources throwing IllegalStateException once the
            // fragment is detached.
            e.printStackTrace();
        }
    }
}
