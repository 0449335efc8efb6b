/*
 * Lets the user tick songs from the scanned music list and add them to the playlist whose id
 * arrives in the fragment arguments. initialize fetches the scanner, the scan status and the
 * album-art loader and registers change listeners on both; each notice reaches the handler as
 * message 1 and calls reload, which refills the adapter and resets the view states. The list runs
 * in multiple-choice mode, so the checked positions live in the ListView and are read back by
 * updateFooter and importSelected. Import runs through ImportTask, which shows importDialog, calls
 * importSelected in the background, then toasts, clears the ticks and pops the back stack.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.cache.music.MusicCache;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicMediaScanner;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class PlaylistImportFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private PlaylistImportAdapter adapter;
    private MediaCollection playlist;
    private ThumbnailLoader albumArtLoader;
    private long playlistId;
    private ImageView refreshIcon;
    private TextView loadingText;
    private ProgressBar loadingBar;
    private LinearLayout emptyTips;
    private LinearLayout footer;
    private TextView importButton;
    /**
     * Package-private so ImportTask can show it before the run and dismiss it after; it is built
     * in bindViews, so it exists only once the view has been created.
     */
    ProgressDialog importDialog;
    /**
     * The most recent import run, kept so isImporting and cancelImport can check its status;
     * startImport replaces it on each accepted tap.
     */
    private AsyncTask importTask;
    private MusicCache scanStatus;
    private MusicMediaScanner musicScanner;
    private PlaylistStore playlistStore;
    /**
     * Set when the view is destroyed and cleared by the next onResume, which then drops the ticks
     * once.
     */
    private boolean needsReload;
    /**
     * String resource id written by importSelected on the worker thread and read by ImportTask
     * afterwards; 0 means no toast, and it is only assigned when addSongs returns 1 or 2.
     */
    int importResultTips;

    private EventListener dataListener = new PlaylistImportListener(this);

    /**
     * Created during field initialization, so it posts to the looper of the thread that constructs
     * the fragment; both change listeners route their reloads through it.
     */
    Handler handler = new PlaylistImportHandler(this);

    private ThumbnailLoader.Listener albumArtListener = new ImportAlbumArtListener(this);

    public PlaylistImportFragment() {
        super();
        title = "PlaylistImportMusic";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_import_music_list, container, false);
        // The views are looked up only after rootView holds the inflated layout.
        bindViews();
        initExtra();
        return rootView;
    }

    @Override
    protected void initialize() {
        // Both casts throw ClassCastException if the manager hands back a different dispatcher or
        // module type.
        musicScanner = (MusicMediaScanner) MusicCacheManager.getInstance(context).getDispatcher();
        scanStatus = (MusicCache) MusicCacheManager.getInstance(context).getModule();
        musicScanner.addListener(dataListener);

        albumArtLoader = AlbumArtLoader.getInstance(context);
        // Registration here is paired with removal of both listeners in onDestroyView.
        albumArtLoader.addListener(albumArtListener);
        playlistStore = (PlaylistStore) PlaylistManager.getInstance(context).getService();
        // Bundle.getLong returns 0 when the key is absent; a playlist that is not found leaves
        // playlist null, which makes importSelected return false without adding anything.
        playlistId = getArguments().getLong("PlaylistId");
        playlist = playlistStore.findItemById(playlistId);
    }

    protected void bindViews() {
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_refresh, this);
        setClickListener(R.id.tv_import_music, this);
        setClickListener(R.id.tv_scan_music, this);
        refreshIcon = (ImageView) findViewInRoot(R.id.iv_refresh);
        loadingBar = (ProgressBar) findViewInRoot(R.id.pb_loading);
        loadingText = (TextView) findViewInRoot(R.id.tv_loading);
        emptyTips = (LinearLayout) findViewInRoot(R.id.ll_empty_tips);
        footer = (LinearLayout) findViewInRoot(R.id.ll_footer);
        importButton = (TextView) findViewInRoot(R.id.tv_import_music);
        // No cancel listener is set, so dismissing this cancelable dialog does not stop a running
        // ImportTask.
        importDialog = new ProgressDialog(context);
        importDialog.setTitle(getResources().getString(R.string.app_name));
        importDialog.setMessage(getResources().getString(R.string.fragment_playlist_import_music_import_dialog_msg));
        importDialog.setIndeterminate(false);
        importDialog.setCancelable(true);
        importDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        listView = (ListView) findViewInRoot(R.id.lv_music_list);
        adapter = new PlaylistImportAdapter(context, listView);
        listView.setAdapter(adapter);
        // Multiple-choice mode makes the ListView flip a row's checked state on each tap before
        // onItemClick runs.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
    }

    protected void initExtra() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // flushPending is called before reload on every resume; the selection is cleared only on
        // the first resume after onDestroyView.
        musicScanner.flushPending();
        reload();
        if (needsReload) {
            clearSelection();
            needsReload = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        musicScanner.removeListener(dataListener);
        albumArtLoader.removeListener(albumArtListener);
        needsReload = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                fragmentManager.popBackStack();
                break;
            case R.id.iv_refresh:
                // The refresh icon and the scan button both run refresh and differ only in the
                // analytics label.
                refresh();
                Analytics.getInstance().log("click", "region", "mine_playlist_import_refresh");
                break;
            case R.id.tv_scan_music:
                refresh();
                Analytics.getInstance().log("click", "region", "mine_playlist_import_scan");
                break;
            case R.id.tv_import_music:
                // While a run is active another tap only shows the import message as a short
                // toast, so this button starts at most one import at a time.
                if (!isImporting()) {
                    startImport();
                } else {
                    showShortToast(R.string.fragment_playlist_import_music_import_dialog_msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the scanner to scan; the loading state appears only if the scan status already reports
     * running right after scheduleScan, otherwise the screen stays as is until a change notice
     * reloads it.
     */
    private void refresh() {
        musicScanner.scheduleScan();
        if (scanStatus.isRunning()) {
            updateVisibility(true);
        }
    }

    /**
     * Used after an import and on the first resume after the view was destroyed;
     * notifyDataSetChanged redraws rows so their checked look matches the cleared choices.
     */
    final void clearSelection() {
        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        adapter.notifyDataSetChanged();
        updateVisibility(false);
    }

    /**
     * Picks one of four layouts from isRunning and whether the adapter has rows: running with 0
     * rows shows the loading text and bar and hides list, footer, tips and refresh icon, while
     * idle with 0 rows shows the empty tips and refresh icon instead. The footer label is
     * refreshed in every case.
     */
    private void updateVisibility(boolean isRunning) {
        if (isRunning) {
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
            refreshIcon.setVisibility(View.GONE);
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
            refreshIcon.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
        updateFooter();
    }

    /**
     * Called on each resume and for each handler message 1; it always ends in the idle layout.
     */
    final void reload() {
        adapter.reloadData();
        updateVisibility(false);
    }

    /**
     * Counts checked positions across all adapter rows; with 3 ticked the button is enabled and
     * reads the footer text, then " (3 ", the tips text and ")".
     */
    private void updateFooter() {
        int selectedCount = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                selectedCount++;
            }
        }
        if (selectedCount > 0) {
            importButton.setEnabled(true);
        } else {
            importButton.setEnabled(false);
        }
        importButton.setText(getResources().getString(R.string.fragment_playlist_import_music_footer_btn) + " (" + selectedCount + " " + getResources().getString(R.string.fragment_playlist_import_music_footer_btn_tips) + ")");
    }

    /**
     * cancelImport only acts on a RUNNING task, which onClick has already ruled out; execute
     * returns the task itself, so importTask holds the new run.
     */
    private void startImport() {
        cancelImport();
        importTask = null;
        importTask = new ImportTask(this).execute();
    }

    /**
     * Called from ImportTask.doInBackground. Null songs are skipped, and with no ticks addSongs
     * still runs with an empty list. Result 1 picks the success toast, 2 the failure toast, which
     * ImportTask shows on the main thread; any other code shows nothing.
     */
    final boolean importSelected() {
        // A missing playlist skips the whole body and returns false; ImportTask still toasts any
        // earlier code and closes the screen.
        if (playlist != null) {
            try {
                List records = new ArrayList();
                // A row counts only if its position is checked in the ListView and the adapter
                // returns a song for it.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (listView.isItemChecked(i)) {
                        PrivateVideoRecord song = adapter.getSong(i);
                        if (song != null) {
                            records.add(song);
                        }
                    }
                }
                Analytics.getInstance().log("execute", "result", "mine_playlist_import_add_song");
                switch (playlistStore.addSongs(playlist, records)) {
                    case 1:
                        importResultTips = R.string.fragment_playlist_import_music_import_success_tips;
                        Analytics.getInstance().log("execute", "result", "mine_playlist_import_add_song_success");
                        break;
                    case 2:
                        importResultTips = R.string.fragment_playlist_import_music_import_fail_tips;
                        Analytics.getInstance().log("execute", "result", "mine_playlist_import_add_song_fail");
                        break;
                }
                // true is returned whatever addSongs returned; only an exception or a missing
                // playlist gives false.
                return true;
            } catch (Exception ex) {
                // On an exception importResultTips keeps whatever value it held before.
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * AsyncTask reports RUNNING from execute until onPostExecute has finished, so PENDING and
     * FINISHED tasks both count as idle.
     */
    public boolean isImporting() {
        return importTask != null && importTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Returns true only when a running, not yet cancelled task accepted cancel(true), which
     * interrupts its worker; a cancelled AsyncTask gets onCancelled instead of onPostExecute.
     */
    public boolean cancelImport() {
        return importTask != null && isImporting()
                && !importTask.isCancelled() && importTask.cancel(true);
    }
}
