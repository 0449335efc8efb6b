/*
 * Drives the browser's video-download dialogs for one page. The constructor records the page host
 * and start time, showProgress puts up a progress dialog that updateProgress refreshes, and
 * showVideoInfo parses the fetched info into a VideoListJson and opens a selectable list.
 * showError replaces any of these with an error dialog. Before each new dialog, cancelPending
 * stops the refresh timer and the length checks and dismisses whatever is open, so an instance
 * shows one dialog at a time. The host BrowserView holds the instance in downloadPanel, and
 * cancelPending can clear that reference.
 */
package com.lanreza.vmplayer.browser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.AppState;
import com.lanreza.vmplayer.VideoItem;
import com.lanreza.vmplayer.player.PlayerDispatcher;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AnalyticsTracker;
import com.lanreza.vmplayer.util.FormatUtils;
import com.lanreza.vmplayer.util.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;

class VideoInfoDialog {
    /**
     * May be null; then reportStart and showError write no analytics log, and the parsed list gets
     * no check type.
     */
    WebFilterRule siteRule;
    Context context;
    PopupWindow popup;
    Dialog dialog;
    TextView messageView;
    ProgressBar progressBar;
    UrlLengthChecker downloadTask;
    BrowserView host;
    Timer refreshTimer;
    VideoListJson videoInfo;
    /**
     * Host part of the page URL, used as the label of the tracked events.
     */
    String key;
    /**
     * Construction time; showVideoInfo and showError report the time elapsed since then.
     */
    long startTime;
    String pageUrl;

    /**
     * A null pageUrl never matches, not even a null argument.
     */
    boolean isSameUrl(String u) {
        return pageUrl != null ? pageUrl.equals(u) : false;
    }

    /**
     * pageUrl starts as the URL given here and is later replaced by the URL passed to showError or
     * showVideoInfo.
     */
    VideoInfoDialog(BrowserView browser, Context context, WebFilterRule rule, String url) {
        host = browser;
        this.context = context;
        siteRule = rule;
        key = UrlUtils.getHost(url);
        startTime = System.currentTimeMillis();
        pageUrl = url;
        AnalyticsTracker.getInstance().trackEvent("GetVideoInfo", key, "Begin");
    }

    boolean hasVideoInfo() {
        // True only when parsed info exists, allows caching, and AppState.currentPath is null.
        return videoInfo != null && videoInfo.cacheEnabled && AppState.currentPath == null;
    }

    boolean isShowing() {
        return dialog != null || popup != null;
    }

    void reportStart() {
        if (siteRule != null) {
            Analytics.getInstance().log("analytics_begin", "checktype", siteRule.checkType, "url", pageUrl);
        }
    }

    void showProgress() {
        // Clears any earlier dialog, timer and length check first; progressBar and messageView
        // then point into this layout, which updateProgress writes to.
        cancelPending(false, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.broswer_download_progress, null);
        progressBar = (ProgressBar) layout.findViewById(R.id.PrsBar);
        messageView = (TextView) layout.findViewById(R.id.txtMsg);
        builder.setView(layout);

        dialog = builder.create();
        // The back key and outside touches do not close this dialog; key presses go to
        // DialogKeyListener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogKeyListener(this));
        dialog.show();
    }


    /**
     * popupMenu also cancels the host's pending fetch. downloadMenu detaches this panel from the
     * host, and so does info parsed in popup mode (hideIndex). Each field is nulled after use, so
     * a repeat call finds nothing left to stop.
     */
    void cancelPending(boolean popupMenu, boolean downloadMenu) {
        if (videoInfo != null && videoInfo.hideIndex) {
            host.downloadPanel = null;
        }
        if (popupMenu && host.fetchTask != null) {
            host.fetchTask.cancelRetry();
            host.fetchTask = null;
        }

        if (downloadMenu) {
            host.downloadPanel = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (downloadTask != null) {
            downloadTask.cancelAll();
            downloadTask = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public void showError(final String title, final String errorMessage, String url, boolean falls) {
        pageUrl = url;
        long time = System.currentTimeMillis() - startTime;
        // falls selects the popup event names; only the non-popup path also reports the elapsed
        // milliseconds.
        AnalyticsTracker.getInstance().trackEvent(falls ? "PopVideoInfo" : "GetVideoInfo", key, "Error");
        if (!falls) {
            AnalyticsTracker.getInstance().trackEventValue("GetVideoInfo", "Error", time);
        }
        // Nothing is logged without a rule or a URL. The null-result path in showVideoInfo passes
        // a null URL, so it skips this log and leaves pageUrl null.
        if (siteRule != null && url != null) {
            Analytics.getInstance().log(falls ? "popup_error" : "analytics_fail", "checktype", siteRule.checkType, "url", url,
                    "errorinfo", errorMessage);
        }

        cancelPending(false, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.broswer_download_error, null);
        Button okBtn = (Button) layout.findViewById(R.id.btnCancel);
        okBtn.setOnClickListener(new DismissClickListener(this));

        TextView titleView = (TextView) layout.findViewById(R.id.txtTitle);
        titleView.setText(title);

        TextView contentView = (TextView) layout.findViewById(R.id.txtMsg);
        // The detailed message is shown only while AppState.currentPath is set; otherwise the body
        // under the title stays empty.
        if (AppState.currentPath != null) {
            contentView.setText(errorMessage);
        } else {
            contentView.setText("");
        }

        builder.setView(layout);

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Keys on this dialog go to DismissKeyListener, and its button goes to
        // DismissClickListener.
        dialog.setOnKeyListener(new DismissKeyListener(this));
        dialog.show();

    }

    public void showVideoInfo(String result, String url, boolean falls) {
        pageUrl = url;
        long time = System.currentTimeMillis() - startTime;
        AnalyticsTracker.getInstance().trackEvent(falls ? "PopupVideoInfo" : "GetVideoInfo", key, "Done");
        if (!falls) {
            AnalyticsTracker.getInstance().trackEventValue("GetVideoInfo", "Done", time);
        }

        // Logged before the null check, so a null result is logged as well.
        Analytics.getInstance().log(falls ? "popup_video" : "analytics_succ", "videoinfo", result);

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        // A null result becomes an error dialog with both texts set to info=null.
        if (result == null) {
            showError("info=null", "info=null", null, falls);
            return;
        }

        videoInfo = new VideoListJson(result, siteRule != null ? siteRule.checkType : null);
        // Info parsed in popup mode makes later cancelPending calls clear host.downloadPanel.
        videoInfo.hideIndex = falls;

        showDownloadList();
    }

    /**
     * Each call cancels the previous timer. While progress is below max, a new Timer runs
     * ProgressTicker after 200 ms and then every 300 ms; for example, 40 of 100 schedules a
     * ticker, while 100 of 100 leaves none. Before showProgress has set the views, only the timer
     * is cleared.
     */
    public void updateProgress(int progress, int max, String msg) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        try {
            if (progressBar != null && messageView != null) {
                progressBar.setProgress(progress);
                messageView.setText(msg);
                if (progress < max) {
                    refreshTimer = new Timer();
                    refreshTimer.schedule(new ProgressTicker(this, progress, max), 200, 300);
                }
            }
        } catch (Exception e) {}
    }

    void showDownloadList() {
        cancelPending(false, false);

        // Creating the adapter sets videoInfo and starts the length checks; cancelPending has
        // already stopped any earlier check.
        DownloadListAdapter listAdapter = new DownloadListAdapter(videoInfo);

        View layout = LayoutInflater.from(context).inflate(R.layout.broswer_download_dlg, null);
        ListView listView = (ListView) layout.findViewById(R.id.lsDownload);
        listView.setAdapter(listAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(listAdapter);

        ImageButton closeBtn = (ImageButton) layout.findViewById(R.id.btnCancel);
        closeBtn.setOnClickListener(new CancelClickListener(this));

        View playBtn = layout.findViewById(R.id.btnPlay);
        playBtn.setOnClickListener(listAdapter);

        TextView titleView = (TextView) layout.findViewById(R.id.txtTitle);
        titleView.setText(videoInfo.getTitle());

        TextView timeView = (TextView) layout.findViewById(R.id.txtTime);
        String duration = videoInfo.getDuration();
        // A missing or zero duration leaves the time blank.
        if (duration == null || duration.equalsIgnoreCase("0")) {
            timeView.setText("");
        } else {
            timeView.setText(FormatUtils.formatDuration(duration));
        }

        ImageView imageView = (ImageView) layout.findViewById(R.id.imgThum);
        ImageLoader.getInstance().displayImage(videoInfo.getPicture(), imageView);

        // In falls mode the title bar is hidden and the rows show thumbnails instead.
        if (videoInfo.isFalls()) {
            layout.findViewById(R.id.layTitle).setVisibility(View.GONE);
        }

        // A transparent-styled Dialog is used instead of an AlertDialog. The back key and outside
        // touches do not close it, and keys go to CancelKeyListener.
        dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new CancelKeyListener(this));
        dialog.show();
    }

    /**
     * Serves the rows, records the chosen row on item clicks and handles the play button; it
     * shares videoInfo and downloadTask with the outer dialog.
     */
    class DownloadListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
        /**
         * Starts at 0, so the first entry is preselected.
         */
        private int selectedIndex = 0;

        public DownloadListAdapter(VideoListJson list) {
            videoInfo = list;
            downloadTask = new UrlLengthChecker();
            // LengthCheckCallback receives both this adapter and the dialog.
            downloadTask.setListener(new LengthCheckCallback(this, VideoInfoDialog.this));
            downloadTask.checkPlaylist(videoInfo);
        }

        @Override
        public int getCount() {
            return videoInfo.getCount();
        }

        @Override
        public Object getItem(int position) {
            return videoInfo.getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row view is reused; otherwise a fresh row is inflated.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.broswer_download_dlg_item, null);
            }

            VideoListJson.VideoEntry entry = (VideoListJson.VideoEntry) getItem(position);

            TextView titleView = (TextView) view.findViewById(R.id.txtTitle);
            titleView.setText(entry.getTitle());

            TextView detileView = (TextView) view.findViewById(R.id.txtDetile);
            ImageView imgThumbImageView = (ImageView) view.findViewById(R.id.imgThum);
            if (!videoInfo.isFalls()) {
                imgThumbImageView.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(entry.getThumbUrl(), imgThumbImageView);
            }

            // Only a positive length is shown, formatted as a file size.
            long sz = entry.getLength();
            if (sz > 0) {
                detileView.setText(FormatUtils.formatFileSize(sz));
            } else {
                detileView.setText("");
            }

            ImageView imgPointImageView = (ImageView) view.findViewById(R.id.imgPoint);
            // The selected row gets the marker and orange text. Every other row is set back to
            // black, which recycled views need.
            if (position == selectedIndex) {
                imgPointImageView.setVisibility(View.VISIBLE);
                titleView.setTextColor(context.getResources().getColor(R.color.orange));
                detileView.setTextColor(context.getResources().getColor(R.color.orange));
            } else {
                imgPointImageView.setVisibility(View.GONE);
                titleView.setTextColor(context.getResources().getColor(R.color.black));
                detileView.setTextColor(context.getResources().getColor(R.color.black));
            }

            return view;
        }

        /**
         * With no entries, a toast says nothing can be downloaded. Otherwise the selected entry
         * becomes a VideoItem carrying pageUrl and, when known, the browser's user agent; only a
         * click on the play button goes on to play it.
         */
        @Override
        public void onClick(View clicked) {
            if (selectedIndex >= 0) {
                if (getCount() == 0) {
                    Toast.makeText(context, "No file can download", Toast.LENGTH_LONG).show();
                } else {
                    VideoListJson.VideoEntry entry = (VideoListJson.VideoEntry) getItem(selectedIndex);
                    VideoItem item = entry.toVideoItem();
                    item.put("pageUrl", pageUrl);
                    if (host != null) {
                        String ua = host.webView.getSettings().getUserAgentString();
                        if (ua != null) {
                            item.put("ua", ua);
                        }
                    }

                    if (clicked.getId() == R.id.btnPlay) {
                        // Closes the dialog and stops the length checks before the player starts
                        // playing online from position 0.
                        cancelPending(false, false);
                        PlayerDispatcher.getInstance().play(context, item.getDisplayTitle(), item.getRedirectUrl(), 0,
                                PlayerDispatcher.PlayingType.PlayingType_Online);
                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // notifyDataSetChanged redraws the rows so the highlight moves to the tapped row.
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }
}
