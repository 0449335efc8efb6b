/*
 * WebView browser screen built on BrowserView. initViews installs the page and chrome clients, the
 * "vbrowser" script bridge, the filter manager, the download listener and the screen receiver.
 * Page events (start, finish, history update, title) re-inject the bridge and run applyFilter,
 * reloadFilter and popAndAnimate in that order. These steps pick the WebFilterRule for the current
 * URL, set the user agent, and derive isBlocked and shouldShowPanel for the download bar. Page
 * script reports back through JsBridge, changing the same fields, so the clients and the bridge
 * share filterRule, isBlocked and shouldShowPanel.
 */
package com.lanreza.vmplayer.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.StackedScreen;
import com.lanreza.vmplayer.util.AesUtil;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.ScreenReceiver;

/**
 * 自定义WebView
 */
public class WebBrowserView extends BrowserView implements WebFilterManager.WebFilterCallback {
	/**
	 * Non-null only while a full-screen video view is shown. onShowCustomView sets it and
	 * onHideCustomView clears it.
	 */
	protected View customView;
	/**
	 * Kept so that goBackAndUpdate can call onHideCustomView to leave full screen.
	 */
	BrowserChromeClient chromeClient;


	public WebBrowserView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		super.initViews();

		webView.setWebViewClient(new BrowserWebViewClient());
		chromeClient = new BrowserChromeClient();
		webView.setWebChromeClient(chromeClient);

		// 添加Js接口
		JsBridge javaScriptInterface = this.new JsBridge();
		// Page scripts reach JsBridge under this name. scriptBridge re-injects it at each page
		// event below.
		scriptBridge.addInterface(javaScriptInterface, "vbrowser");

		// 解析
		filterManager = WebFilterManager.getInstance();

		webView.setDownloadListener(new DownloadStartListener(this));

		// 监听后台
		screenReceiver = new ScreenReceiver(this.context);
		// Screen-off events pause the video through ScreenStateListener.
		screenReceiver.setListener(new ScreenStateListener(this));
	}


	@Override
	protected void trackView() {
		super.trackView();
	}


	@Override
	public void onRuleFound(WebFilterRule rule) {
		// Reached through WebFilterCallback, which lookupRule receives as this. It re-picks the
		// rule for the WebView's current URL, then refreshes the URL bar and the blocked state.
		applyFilter(null);
		reloadFilter();
	}

	/**
	 * True only when isAtUrl() is false and a rule exists whose isSupported() is false.
	 * reloadFilter stores this result in isBlocked.
	 */
	boolean canShowFilter() {
		if (isAtUrl()) {
			return false;
		}
		return filterRule != null && !filterRule.isSupported();
	}

	/**
	 * Routes the rule owner's task callbacks to a fresh ParseCallback. It does nothing when there
	 * is no rule or the rule has no owner.
	 */
	void bindFilterCallback() {
		if (filterRule == null) return;
		if (filterRule.owner != null) {
			filterRule.owner.listener = new ParseCallback(this);
		}
	}

	/**
	 * A null argument means the WebView's current URL. The rule is looked up with the tag "click".
	 */
	void applyFilter(String currentUrl) {
		if (currentUrl == null) {
			currentUrl = this.webView.getCurrentUrl();
		}

		WebFilterRule nextFilter;
		if (currentUrl != null) {
			nextFilter = this.filterManager.lookupRule(currentUrl, "click", this);
		} else {
			nextFilter = null;
		}

		// Compared by identity, so getting the same rule object back leaves the user agent alone.
		// With no URL the old rule stays, because the branch needs a non-null URL.
		if (nextFilter != this.filterRule && currentUrl != null) { // filter changed
			this.filterRule = nextFilter;

			bindFilterCallback();

			if (this.filterRule != null) {

				Log.w("WebViewEx", "newFilter=" + nextFilter.host);
				webView.getSettings().setUserAgentString(this.filterRule.userAgent);

			} else { // no filter
				// Passing null makes WebSettings fall back to the default user agent.
				webView.getSettings().setUserAgentString(null);
				Log.w("WebViewEx", "newFilter=" + "null");
			}


		}

		// There are three outcomes. With no rule, nothing is blocked and the panel is hidden. A
		// supported rule is not blocked and is checked by a hash-based id. An unsupported rule is
		// blocked and the panel is hidden.
		if (this.filterRule == null) { // no filter

			this.isBlocked = false;
			shouldShowPanel = false;
			updateDownloadBar();
		} else if (this.filterRule != null && this.filterRule.isSupported()) { // supported site

			String hashId = String.valueOf(this.filterRule.hashCode());
			// The minus sign is dropped so the id is digits only: a hashCode of -12345 gives
			// "jsinside12345".
			if (hashId.startsWith("-")) hashId = hashId.substring(1);

			this.isBlocked = false;
			checkJsInside("jsinside" + hashId);
		} else { // not supported site

			this.isBlocked = true;
			shouldShowPanel = false;
			updateDownloadBar();

		}

	}


	/**
	 * Runs after applyFilter in every caller here. It overwrites isBlocked with canShowFilter(),
	 * so where isAtUrl() is true an unsupported rule ends up not blocked.
	 */
	void reloadFilter() {

		String newUrl = webView.getCurrentUrl();

		updateNavButtons();

		setUrlText(newUrl);

		final boolean canShow = canShowFilter();
		isBlocked = canShow;
		updateDownloadBar();

	}


	/**
	 * Acts only when isAtUrl() is false and a rule exists. A rule with an owner decides the panel
	 * through owner.isAllowed. Without an owner, the page script's vid_mate_check() is invoked
	 * instead.
	 */
	void popAndAnimate(boolean forceAnimate, boolean isResume) {


		if (!isAtUrl()) { // valid filter site

			if (this.filterRule != null) {

				if (this.filterRule.owner != null) {

					// A panel built for a different URL is cancelled and dropped before visibility
					// is re-decided.
					if (this.downloadPanel != null && !this.downloadPanel.isSameUrl(webView.getCurrentUrl())) {
						this.downloadPanel.cancelPending(false, false);
						this.downloadPanel = null;
					}

					this.shouldShowPanel = this.filterRule.owner.isAllowed(webView.getCurrentUrl());
					postShowDownload();

				} else {

					// The old panel survives when isResume is true (the page-finished path) or
					// when a fetchTask exists.
					if (!isResume && this.fetchTask == null && this.downloadPanel != null) {
						this.downloadPanel.cancelPending(false, false);
						this.downloadPanel = null;
					}

					Log.w("javascript", "vid_mate_check()" + "[" + webView.getCurrentUrl() + "]" + System.currentTimeMillis());
					webView.loadUrl("javascript:vid_mate_check();");

				}

			}

		}


	}


	@Override
	void goBackAndUpdate() {
		// Back leaves full-screen video first; only then does it navigate.
		if (this.customView != null) {
			this.chromeClient.onHideCustomView();
		} else {
			super.goBackAndUpdate();
		}
	}

	class BrowserWebViewClient extends WebViewClient {


		@Override
		public void onReceivedError(WebView view,
									int errorCode,
									String description,
									String failingUrl) {
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}


		@Override
		public void onReceivedHttpAuthRequest(WebView view,
											  HttpAuthHandler handler,
											  String host,
											  String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		/**
		 * 处理 market 与 whatsapp 链接，其余链接在当前 WebView 中加载
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && url.startsWith("market://details")) {
				try {

					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (url != null && url.startsWith("whats")) {
				try {

					String msg = url.split("text=")[1];

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
					sendIntent.setType("text/plain");
					sendIntent.setPackage("com.whatsapp");
					context.startActivity(sendIntent);

				} catch (Exception ex) {
				}
			} else {
				Log.w("WebViewClientE", "shouldOverrideUrlLoading=" + url);

				// If the current rule does not match the new URL, the rule and the download state
				// are cleared before loading.
				if (filterRule == null || !filterRule.matchesHost(url)) {
					isBlocked = false;
					shouldShowPanel = false;
					filterRule = null;
					updateDownloadBar();
				}

				// Drives the bar to full and then back to zero for the new load, as onPageStarted
				// also does.
				setProgressValue(100);
				setProgressValue(0);
				view.loadUrl(url);
			}
			return true;
		}


		/**
		 * 开始载入页面时调用
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.w("WebViewClientE", "onPageStarted=" + url);

			// Interfaces are injected again at each page event in this class, so the document
			// being loaded has them.
			scriptBridge.injectInterfaces(view);

			// Where isAtUrl() is true, a "home" lookup also runs before applyFilter does its
			// "click" lookup.
			if (isAtUrl()) {
				filterManager.lookupRule(url, "home", WebBrowserView.this);
			}
			applyFilter(url);


			setProgressValue(100);
			setProgressValue(0);

			super.onPageStarted(view, url, favicon);
		}

		/**
		 * 在页面加载结束时调用
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.w("WebViewClientE", "onPageFinished=" + url);

			scriptBridge.injectInterfaces(view);

			applyFilter(null);
			reloadFilter();
			// isResume is true only on this path, which keeps an existing panel when the rule has
			// no owner.
			popAndAnimate(false, true);

			if (WebBrowserView.this.fetchTask != null) {
				// Tells the running fetch task that the finished page's source is available.
				WebBrowserView.this.fetchTask.markSourceReady();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			// The first history update after a load sets loading to true and wipes the back
			// history. Resetting the flag makes this happen once per load.
			if (WebBrowserView.this.loading) {
				WebBrowserView.this.webView.clearHistory();
				WebBrowserView.this.loading = false;
			}

			Log.w("WebViewClientE", "doUpdateVisitedHistory=" + url);

			scriptBridge.injectInterfaces(view);
			inspectHistory();

			applyFilter(null);
			reloadFilter();
			popAndAnimate(false, false);

			super.doUpdateVisitedHistory(view, url, isReload);
		}
	}


	class BrowserChromeClient extends WebChromeClient {

		WebChromeClient.CustomViewCallback customViewCallback;


		@Override
		public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// scriptBridge gets the first chance at each prompt. Returning true tells the WebView
			// that the prompt was handled.
			if (scriptBridge.handlePrompt(view, url, message, defaultValue, result)) {
				return true;
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}


		/**
		 * 输出进度
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			if (!shouldShowPanel) {
				if (newProgress > 80) {
				}
			}

			setProgressValue(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * 接收 title
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			Log.w("WebViewClientE", "onReceivedTitle=" + title);


			scriptBridge.injectInterfaces(view);

			// A new title re-runs the panel decision with isResume false.
			popAndAnimate(false, false);
		}

		/**
		 * 加载视频所显示的View，比如加载进度圈
		 */
		@Override
		public View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		}


		/**
		 * 全屏显示视频
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The callback is saved so that onHideCustomView can tell the WebView that full screen
			// ended.
			customViewCallback = callback;
			super.onShowCustomView(view, callback);
			try {
				findView(R.id.viewWebView).setVisibility(View.GONE);

				FrameLayout videoLayout = (FrameLayout) findView(R.id.viewVideo);
				videoLayout.addView(view);
				videoLayout.setVisibility(View.VISIBLE);

				// Set last, so customView stays null if the view swap above throws.
				customView = view;
			} catch (Exception e) {
			}
		}


		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Runs only while a custom view is shown. It notifies the WebView once, empties and
			// hides the video frame, and shows the page again.
			if (customView != null) {
				try {
					if (customViewCallback != null) {
						customViewCallback.onCustomViewHidden();
						customViewCallback = null;
					}

					customView.setVisibility(View.GONE);
					FrameLayout videoLayout = (FrameLayout) findView(R.id.viewVideo);
					videoLayout.removeAllViews();
					videoLayout.setVisibility(View.GONE);

					customView = null;

					findView(R.id.viewWebView).setVisibility(View.VISIBLE);
				} catch (Exception ex) {

				}
			}
		}
	}


	/**
	 * Methods called by page script through the "vbrowser" name. Most of them forward to
	 * BrowserView post* helpers or update the shared panel state.
	 */
	public class JsBridge extends JsHttpBridge {

		// 供回调任务访问外部浏览器实例
		final WebBrowserView browser = WebBrowserView.this;

		@Override
		public String toString() {
			return "vbroswer";
		}


		public void start(String info) {
			Analytics.getInstance().log("analytics_start", "info", info);
		}

		public void setVideoInfo(String videoInfo) {
			postVideoInfo(videoInfo);
		}

		public void popupVideoInfo(String videoInfo) {
			Log.w("popupVidaoInfoMainThread", "xxx");
			postPopupVideoInfo(videoInfo);
		}

		public void popupVideoError(String title, String message) {
			postPopupVideoError(title, message);
		}

		public void setVideoError(String title, String message) {
			postVideoError(title, message);
		}

		public void setParseMsg(int progress, int max, String message) {
			postProgress(progress, max, message);
		}


		public void setCanDownload(boolean canDownload) {
			// Logs only on a change, but shouldShowPanel is always updated and the panel refresh
			// is always posted.
			if (shouldShowPanel != canDownload) {
				Log.w("javascript", "setCanDownload:" + canDownload);
			}

			shouldShowPanel = canDownload;
			postShowDownload();
		}

		public void setCanDownloadUrl(String url) {
			// Stores the URL in overrideUrl for the download flow.
			overrideUrl = url;
		}


		@Override
		protected void onComplete(String response) {
			// The HTTP response from JsHttpBridge is run in the page as script.
			String script = "javascript:" + response;
			webView.loadUrl(script);
		}

		/**
		 * With a rule set, the base script loads before the site script, then the panel is
		 * re-evaluated. For DefaultFilter the site script is AppState.currentPath. With no rule,
		 * nothing happens.
		 */
		public void jsInside() {
			if (filterRule != null) {
				Log.w("javascript", "jsInside=" + filterRule.host);

				String jsLoad = "javascript:" + filterRule.getBaseScript();
				webView.loadUrl(jsLoad);

				String jsLoad2 = "javascript:" + filterRule.getSiteScript();
				webView.loadUrl(jsLoad2);
				popAndAnimate(true, false);
			}
		}


		/**
		 * 前端打印控制台信息
		 */
		public void log(String data) {
			Analytics.getInstance().log("js_log", "log", data);
			Log.w("jslog", data);
		}

		public void showMenu() {
		}

		public void showDownloadLayout() {
		}

		public void analysis(String jsonString) {
			// Parsing and openUrl run later in AnalysisTask on the UI thread. The answer comes
			// back to the page through JsCallbackResult.
			postToUi(new AnalysisTask(this, jsonString));
		}

		public String getClientData(String key) {
			// Returns the AppConfig value for the key, for page script.
			return AppConfig.getValue(key);
		}

		public String xdecode(String value) {
			// Returns the text decrypted by AesUtil. On an exception it prints the trace and
			// returns null.
			try {
				return AesUtil.decrypt(value);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		public void sendLog(String eventData) {
			Analytics.getInstance().logParsed(eventData);
		}

		public void updateHomePage(String homePage, String menuList) {
		}

		public void popCurPage() {
			try {
				// Pops the top StackedScreen through goBack(true). Exceptions are printed and not
				// rethrown.
				StackedScreen.getTopScreen().goBack(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
