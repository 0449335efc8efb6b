/*
 * Extends the download dialog with one shared instance that drives a WebVideoParser for a single
 * page URL. startDownload either reopens the cached instance's dialog or builds a new instance,
 * which stores the request fields and starts loading. The parser reports back through the start,
 * showError and loadInfo overrides. These tell the optional string callback "error" or "done" and
 * log analytics events. The dialog first shows 0 of 50 while loading, and later parser progress is
 * mapped into the upper half by ProgressTask.
 */
package com.lanreza.vmplayer.browser.download;

import android.content.Context;
import android.os.Handler;

import com.lanreza.vmplayer.AppState;
import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.browser.WebFilterRule;
import com.lanreza.vmplayer.util.Analytics;

public class DownloadParser extends DownloadDialog {
    /**
     * The cached dialog for the most recent URL, shared across calls to startDownload.
     */
    static DownloadParser instance;
    public String url;
    MainActivity.StringCallback listener;
    WebVideoParser webParser;
    Handler handler = new Handler();

    public static void startDownload(Context context, String url, String pageReferer, String playType, String playName, MainActivity.StringCallback l) {
        startDownload(context, url, pageReferer, playType, playName, null, null, null, l);
    }

    public static void startDownload(Context context, String url, String pageReferer, String playType, String playName,
                                     Boolean hdFlag, String isHd, String resId, MainActivity.StringCallback l) {

        // A new instance is built when there is none, the URL differs, hasInfo() is false, or
        // AppState.currentPath is non-null. For example, the same URL with info loaded and no
        // current path just reopens the existing dialog.
        if (instance == null || !instance.url.equals(url) || !instance.hasInfo() || AppState.currentPath != null) {
            instance = new DownloadParser(context);
            instance.setParams(url, pageReferer, playType, playName, hdFlag, isHd, resId, l);
        } else {
            instance.showDownloadDialog();
        }
    }

    /**
     * Clears the cached instance when it belongs to another URL, so the next startDownload builds
     * a fresh one.
     */
    public static void releaseIfOtherUrl(String url) {
        if (instance != null && !instance.url.equals(url)) {
            instance = null;
        }
    }


    public DownloadParser(Context context) {
        super(context);
    }

    public void setParams(String url, String pageReferer, String playType, String playName, Boolean hdFlag, String isHd, String resId, MainActivity.StringCallback l) {
        this.url = url;
        listener = l;
        pageUrl = url;
        this.extra = pageReferer;
        this.shareType = playType;
        shareValue = playName;
        this.hdFlag = hdFlag;
        this.isHd = isHd;
        this.resId = resId;
        startLoad(url, pageReferer);
    }

    @Override
    protected void start(WebFilterRule rule, String url, String referer) {
        // The parser passes its WebView's current URL, but the requested page URL is reported
        // instead.
        super.start(rule, this.url, referer);
        Analytics.getInstance().log("analytics_begin", "checktype", request.checkType, "url", pageUrl, "extra", this.extra);
    }

    @Override
    public void showError(String title, String detail) {
        if (listener != null) {
            listener.onResult("error");
        }
        // A null or empty checkType is logged as checkUrl_fail without a checktype field;
        // otherwise analytics_fail carries it.
        if ((request.checkType == null) || (request.checkType.length() == 0)) {
            Analytics.getInstance().log("checkUrl_fail", "url", pageUrl, "errorinfo", detail, "extra", extra);
        } else {
            Analytics.getInstance().log("analytics_fail", "checktype", request.checkType, "url", pageUrl, "errorinfo", detail, "extra", extra);
        }
        super.showError(title, detail);
    }

    @Override
    public void loadInfo(String s) {
        if (listener != null) {
            listener.onResult("done");
        }
        Analytics.getInstance().log("analytics_succ", "videoinfo", s, "extra", extra);
        super.loadInfo(s);
    }

    public void startLoad(String url, String referer) {
        // The progress UI is shown before the parser exists. The listener is set before gotoUrl
        // because every parser step checks isDetached and would otherwise do nothing.
        showProgress();

        webParser = new WebVideoParser(context);
        webParser.listener = this;
        updateProgress(0, 50, "loading");
        webParser.gotoUrl(url, referer);
    }

    @Override
    protected void reset(boolean reloadInfo) {
        super.reset(reloadInfo);

        // When reloadInfo is true, a RetryTask is queued for three seconds later to release the
        // current web parser.
        if (reloadInfo) {
            scheduleTimeout();
        }
    }

    void scheduleTimeout() {
        // If the web parser is already gone, for example after an earlier RetryTask cleared it,
        // nothing is scheduled.
        if (webParser != null) {
            handler.postDelayed(new RetryTask(this), 3000);
        }
    }
}
