/*
 * Drives the WebView through one page. gotoUrl fixes the address and asks the filter manager for a
 * site rule, whose user agent is applied; loadSite then either builds a blank page or loads the
 * real URL. Once the page is ready, the rule's base and site scripts are injected, and
 * submitResult starts the dialog and calls the info function. Page scripts answer through the
 * vbrowser JsBridge, whose calls go through the base class's post methods, and through prompts
 * that ChromeClient passes to the interface bridge. A detached parser ignores page events.
 */
package com.lanreza.vmplayer.browser.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.browser.JsHttpBridge;
import com.lanreza.vmplayer.browser.WebFilterManager;
import com.lanreza.vmplayer.browser.WebFilterRule;

public class WebVideoParser extends BaseParser {

    public WebVideoParser(Context context) {
        super(context);
    }

    public void gotoUrl(String url, String referer) {
        Log.w("getvideo", "gotoUrl[" + this.url + "]");
        if (url.indexOf("://") < 0) {
            url = "http://" + url;
        }
        this.url = url;
        this.referer = referer;
        postProgress(0, 100, "loading.");
        resolveSite(url);
    }

    void loadSite(WebFilterRule rule) {
        siteRule = rule;

        if (siteRule != null) {
            if (siteRule.isBlankPage) {
                postProgress(0, 100, "loading...");

                // The blank-page path writes an empty document, adds the interfaces and runs both
                // scripts at once. It marks pageLoaded without waiting for onPageFinished, which
                // skips blank-page rules anyway.
                webView.loadData("<html><body></body></html>", null, "utf-8");
                jsBridge.injectInterfaces(webView);
                webView.loadUrl("javascript:" + siteRule.getBaseScript());
                webView.loadUrl("javascript:" + siteRule.getSiteScript());
                pageLoaded = true;
                submitResult();
            } else {
                postProgress(0, 100, "loading.........");
                webView.loadUrl(this.url);
            }
        }

        Log.w("getvideo", "loadUrl[" + url + "]");
    }

    void resolveSite(String url) {
        // check rule
        if (!isDetached()) {
            // When the lookup returns null, nothing is loaded or reported here; a later
            // onRuleFound on the passed callback runs this method again.
            WebFilterRule rule = siteManager.lookupRule(url, referer, new ParserCallback(this));
            // The user agent is changed only when the rule object differs from the current one,
            // and a null rule resets it to the WebView default.
            if (rule != siteRule) {
                siteRule = rule;
                if (siteRule != null) {
                    webView.getSettings().setUserAgentString(siteRule.userAgent);
                } else {
                    webView.getSettings().setUserAgentString(null);
                }
            }
            if (siteRule != null) {
                if (siteRule != null && siteRule.isSupported()) {
                    listener.request = siteRule;
                    unsupported = false;
                    loadSite(siteRule);
                } else {
                    // An unsupported rule is still stored as the dialog's request, so
                    // DownloadParser.showError can read its checkType, before the error carrying
                    // the page URL is posted.
                    listener.request = siteRule;
                    postError("Website No Support Download", this.url);
                    unsupported = true;
                    canDownload = false;
                }
            }
        }

    }

    @Override
    protected void setupWebView() {
        super.setupWebView();

        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());

        JsBridge jsTrace = new JsBridge();
        jsBridge.addInterface(jsTrace, "vbrowser");

        siteManager = WebFilterManager.getInstance();
    }

    class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded into this same WebView, so the page client and chrome
            // client stay in charge of it.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String addr, Bitmap bitmap) {
            if (!isDetached()) {
                super.onPageStarted(view, addr, bitmap);
            }
        }

        @Override
        public void onPageFinished(WebView view, String addr) {
            if (!isDetached()) {
                Log.w("getvideo", "onPageFinished()" + webView.getCurrentUrl());
                // Blank-page rules already injected their scripts in loadSite, so only normal
                // pages inject here. Each finished page injects again, while submitResult's flag
                // keeps start to a single call.
                if (!siteRule.isBlankPage) {
                    jsBridge.injectInterfaces(view);
                    webView.loadUrl("javascript:" + siteRule.getBaseScript());
                    webView.loadUrl("javascript:" + siteRule.getSiteScript());

                    canDownload = true;
                    pageLoaded = true;
                    submitResult();
                }
                super.onPageFinished(view, addr);
            }
        }

    }

    class ChromeClient extends WebChromeClient {
        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // A detached parser swallows every prompt. Otherwise the interface bridge gets first
            // chance, and only prompts it does not handle reach the default behaviour.
            if (isDetached()) {
                return true;
            }

            if (jsBridge.handlePrompt(view, url, message, defaultValue, result)) {
                return true;
            }

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Methods that page scripts call through the bridge under the name vbrowser. Results, errors
     * and progress are routed through the base class's post methods rather than calling the dialog
     * directly.
     */
    public class JsBridge extends JsHttpBridge {

        @Override
        public String toString() {
            return "vbroswer";
        }

        public void start(String s) {
            Analytics.getInstance().log("analytics_start", "info", s);
        }

        public void setVideoInfo(String jsonString) {
            Log.w("getvideo", "vbroswer.setVideoInfo=" + jsonString.length());
            postResponse(jsonString);
        }

        public void setVideoError(String title, String message) {
            Log.w("getvideo", "vbroswer.setVideoError=" + title);
            postError(title, message);
        }

        public void setParseMsg(int a, int b, String msg) {
            Log.w("getvideo", "vbroswer.setParseMsg" + a + "," + b + ":" + msg);
            postProgress(a, b, msg);
        }

        public void setCanDownload(boolean b) {
            Log.w("getvideo", "vbroswer.setCanDownload=" + b);
            // Stores the page's download flag, then queues a no-op task.
            canDownload = b;
            scheduleReady();
        }

        public void sendLog(String s) {
            Analytics.getInstance().logParsed(s);
        }


        @Override
        protected void onComplete(String response) {
            // Runs the HTTP response text as JavaScript in the page; any exception from loading it
            // is ignored.
            try {
                Log.w("getvideo", "vbroswer.httpRes=" + response);
                String js = "javascript:" + response;
                webView.loadUrl(js);
            } catch (Exception e) {
            }
        }

        public void jsInside() {
            // Re-injects both rule scripts and runs the check function, then marks the scripts as
            // injected; does nothing while detached or without a rule.
            if (!isDetached() && siteRule != null) {
                Log.w("getvideo", "vbroswer.onJsInside");
                String js = "javascript:" + siteRule.getBaseScript();
                webView.loadUrl(js);

                js = "javascript:" + siteRule.getSiteScript();
                webView.loadUrl(js);

                runCheck(false);
                jsInjected = true;
            }
        }

        public void log(String s) {
            Log.w("jslog", s);
        }
    }


}
