/*
 * Hosts an off-screen WebView inflated from a layout, with JavaScript on, zoom off and an
 * interface bridge attached, and relays what the page finds to a download dialog listener. The
 * constructor calls setupWebView last, after the bridge exists, so subclasses can add clients and
 * interfaces there. Results, errors and progress are wrapped in task objects and posted to this
 * parser's handler. Each task checks the listener again when it runs, so nothing reaches the
 * dialog after release has cleared it. submitResult starts the dialog and runs the page's info
 * function at most once per parser.
 */
package com.lanreza.vmplayer.browser.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.browser.JsInterfaceBridge;
import com.lanreza.vmplayer.browser.WebFilterManager;
import com.lanreza.vmplayer.browser.WebFilterRule;
import com.lanreza.vmplayer.browser.WebViewE;

/**
 * 检查视频下载地址，成功：返回下载地址；失败：返回错误
 * 本地检查
 * 同时只能支持一个页面
 */
public class BaseParser {
    Context context;
    public DownloadDialog listener;
    WebViewE webView;

    String url, referer;
    WebFilterManager siteManager;
    WebFilterRule siteRule;
    /**
     * Page and script state flags set by the subclass and the page callbacks; this class reads
     * none of them except through scriptRequested.
     */
    boolean pageLoaded, canDownload, jsInjected, unsupported;
    boolean scriptRequested;
    JsInterfaceBridge jsBridge;
    Handler handler = new Handler();
    View container;

    public BaseParser(Context context) {
        this.context = context;

        container = LayoutInflater.from(context).inflate(R.layout.get_video_dlg, null);
        webView = (WebViewE) container.findViewById(R.id.webView);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);

        jsBridge = new JsInterfaceBridge();
        jsBridge.attachWebView(webView);

        setupWebView();
    }

    /**
     * The listener starts null until a dialog assigns it, and release sets it back to null, so
     * detached covers both "not yet attached" and "released".
     */
    boolean isDetached() {
        return listener == null;
    }

    /**
     * Only the first call while a listener is set stops and destroys the WebView; any later call
     * finds the listener null and does nothing.
     */
    public void release() {
        if (listener != null) {
            listener = null;
            webView.stopLoading();
            webView.destroy();
        }
    }

    protected void setupWebView() {

    }

    void submitResult() {
        // Both the blank-page path and onPageFinished call this, and the flag keeps start and
        // script injection to a single run.
        if (!scriptRequested && !isDetached()) {
            scriptRequested = true;
            listener.start(siteRule, webView.getCurrentUrl(), referer);
            injectScripts();
        }
    }

    /**
     * EmptyTask's run is empty, so this only adds a no-op to the handler queue.
     */
    void scheduleReady() {
        postTask(new EmptyTask(this));
    }

    void postTask(Runnable task) {
        handler.post(task);
    }

    void postError(String title, String message) {
        if (listener != null) {
            postTask(new ErrorTask(this, title, message));
        }
    }

    void postResponse(String jsonString) {
        if (listener != null) {
            postTask(new ResponseTask(this, jsonString));
        }
    }

    void postProgress(int a, int b, String msg) {
        if (listener != null) {
            postTask(new ProgressTask(this, a, b, msg));
        }
    }

    void injectScripts() {
        Log.w("getvideo", "jsGetInfo()[" + url + "]");
        if (siteRule != null) {
            if (siteRule.isBlankPage) {
                webView.loadUrl("javascript:vid_mate_get_video_info_on_blank(\"" + toJsStringContent(url) + "\");");
            } else {
                webView.loadUrl("javascript:vid_mate_get_video_info();");
            }
        }
    }

    private static String toJsStringContent(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "/:.-_?=&".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // A char is at most 16 bits, so its hex has one to four digits; padding always
                // yields exactly four, e.g. "20" becomes "0020".
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Runs the page's check function only while a listener is attached.
     */
    void runCheck(boolean AllowFlash) {
        if (!isDetached()) {
            Log.w("getvideo", "vid_mate_check()[" + url + "]");
            webView.loadUrl("javascript:vid_mate_check();");
        }
    }

}
