/*
 * Hosts a WebView page with navigation, refresh or stop, search and a download button that asks
 * scripts in the page for video info. openUrl loads a page and asks WebFilterManager for a rule
 * for it. Once filterRule is set, it decides whether checkVideo hands the URL to a BaseUrlTask
 * owner or calls a page script, and whether the download bar may show. Background results come
 * back through the post methods, which wrap them in runnables for postToUi so the panel changes on
 * the UI thread. setProgressValue sets the refresh button's tag, and onViewClicked reads that tag
 * to choose between reload and stop.
 */
package com.lanreza.vmplayer.browser;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ButtonScreen;
import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.ScreenReceiver;
import com.lanreza.vmplayer.util.UrlUtils;

import java.util.Timer;

import org.json.JSONObject;

public class BrowserView extends ButtonScreen {
	protected WebViewE	webView;

	protected String fromSource ;
	protected String keyWord ;
	protected String searchType;
	
	ImageButton backButton;
	ImageButton forwardButton;
	ImageButton downloadButton;
	ProgressBar progressBar;
	LinearLayout downloadLayout;
	TextView urlInput;
	Timer progressTimer;
	ScreenReceiver screenReceiver;
	
	protected ImageButton refreshButton;
	
	
	// 当前打开网页 URL
	String currentUrl ;
	String referrer;
	
	protected boolean loading;
	/**
	 * When non-null, onDownloadClicked and the dialog path of checkVideo use this instead of the
	 * WebView's current URL.
	 */
	String overrideUrl;
	VideoInfoDialog downloadPanel;
	RetryUrlController fetchTask;
	WebFilterRule filterRule ;
		
	/**
	 * Cleared by updateDownloadBar when the page leaves the rule's host; together with isBlocked
	 * it decides whether the download bar shows.
	 */
	boolean shouldShowPanel;
	boolean isBlocked;
	String lastUrl;
	JsInterfaceBridge scriptBridge;
	Handler handler = new Handler();;

	WebFilterManager filterManager;
	
	public BrowserView(Context context) {
		super(context, R.layout.browser_page);
		trackingName = "Browser";
		initViews();
	}
	
	/**
	 * The video is paused before destroy, while the page still exists. The timer and receiver are
	 * nulled after release, so a second call does not cancel or unregister them twice.
	 */
	public void release() {
		try {
			webView.stopLoading();
			onExit();
			webView.destroy();
		} catch(Exception e) {
			e.printStackTrace();
		}
		if(progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if(screenReceiver != null) {
			context.unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}
	
	@Override
	public void onExit() {
		try{
			pauseVideo();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Pauses only the first video element. On a page with no video the script fails inside the
	 * page, and nothing is thrown here.
	 */
	public void pauseVideo() {
		try{
			webView.loadUrl("javascript:document.getElementsByTagName('video')[0].pause();");
		}catch(Exception e){
			e.printStackTrace();
		}
	}	

	/**
	 * JavaScript is enabled because the injected video scripts and the prompt-based
	 * JsInterfaceBridge both depend on it. The download bar starts hidden until updateDownloadBar
	 * shows it.
	 */
	protected void initViews() {
		webView =(WebViewE) findView(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setSupportZoom(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		setClickListeners(R.id.btnBack, R.id.btnDownload,
				R.id.btnWebBack, R.id.btnHome, R.id.btnWebForwrad,
				R.id.btnReflash,
				R.id.laySearch, R.id.ibtnSearch);
		
		downloadButton = (ImageButton) findView(R.id.btnDownload);
		backButton = (ImageButton) findView(R.id.btnWebBack);
		forwardButton = (ImageButton) findView(R.id.btnWebForwrad);
		progressBar = (ProgressBar) findView(R.id.prsBar);
		downloadLayout = (LinearLayout) findView(R.id.layoutDownload);
		urlInput = (TextView) findView(R.id.btnUrlInput);
		downloadLayout.setVisibility(View.GONE);
		refreshButton = (ImageButton) findView(R.id.btnReflash);
		scriptBridge = new JsInterfaceBridge();
		scriptBridge.attachWebView(webView);
		
	}
	
	/**
	 * Returns true while the WebView has no URL. Otherwise it compares with lastUrl ignoring case,
	 * so a null lastUrl gives false.
	 */
	public boolean isAtUrl() {
		String url = webView.getCurrentUrl();
		if(url==null) return true;
		return url.equalsIgnoreCase(lastUrl);
	}
	
	void goBackAndUpdate() {
		webView.goBack();
		updateNavButtons();
		
	}
	
	/**
	 * Does nothing until a rule exists. A blank-page rule with no fetch task reopens the URL
	 * through the activity as a webview page. Otherwise an existing panel is left alone if it is
	 * showing, reopened on its list if it already has video info, or else cancelled and replaced
	 * by a fresh checkVideo(false).
	 */
	void onDownloadClicked() {
		if(filterRule == null)
			return;
		if (searchType != null && !searchType.equals("")) {
			String url =overrideUrl;
			if(url == null)
				url = webView.getCurrentUrl();

			// The search that led here is logged only when a search type was recorded.
			Analytics.getInstance().log("searchx_result", "key_word", keyWord, "type", searchType, "from", fromSource);
		}

		
		if(fetchTask==null && this.filterRule.isBlankPage) {
			String url = overrideUrl;
			if(url==null)
				url = webView.getCurrentUrl();
			activity.openUrlWithReferer(url, MainActivity.PageType.webview.toString(), null, null, null);
		}else{
			// check to see if the thing is outstanding
			if(downloadPanel!=null) {
				if(downloadPanel.isShowing())
					return;
				if(downloadPanel.hasVideoInfo()) {
					downloadPanel.showDownloadList();
					return;
				}
				downloadPanel.cancelPending(false, false);
				downloadPanel = null;
			}
			
			checkVideo(false);
			
		}
		
	}
	void inspectHistory() {
		if(!isAtUrl()) {
			WebBackForwardList history = webView.copyBackForwardList();
			int index = history.getCurrentIndex();
			if(index < 0 || index != history.getSize()-1)
				return;
			
			history.getItemAtIndex(index);
		}
		
	}
	
	
	public void openUrl(String url, String referer) {
		if(url.indexOf("://")<0)
			url = "http://" + url;
		
		loading = true;
		currentUrl = url;
		referrer = referer;
		webView.loadUrl(url);;
		
		filterManager.lookupRule(url, referrer, (WebBrowserView) this);
	}
	void reloadPage(){
		activity.openExternal("");
		webView.reload();
	}
	void stopPage() {
		webView.stopLoading();
	}
	void goBackIfPossible() {
		if(webView.canGoBack())
			webView.goBack();
	}
	void goForwardIfPossible() {
		if(webView.canGoForward())
			webView.goForward();
	}
	
	/**
	 * The search entries pass about:blank on as null, so search opens without a URL.
	 */
	@Override
	public void onViewClicked(View v, int id) {
		super.onViewClicked(v, id);
		switch (id) {
		case R.id.laySearch:
		case R.id.ibtnSearch:
			String url = webView.getCurrentUrl();
			if (url != null && "about:blank".equals(url))
				url = null;
			activity.search("browser", url);
			Analytics.getInstance().log("header", "action", "search", "type", "browser");
			break;
		case R.id.btnDownload:
			onDownloadClicked();
			break;
		case R.id.btnWebBack:
			goBackIfPossible();
			break;

		case R.id.btnWebForwrad:
			goForwardIfPossible();
			break;

		case R.id.btnHome:
			activity.getMenuScreen().show();
			break;

		// setProgressValue tags the button "refresh" once loading ends and "stop" while it runs. A
		// null tag, before any progress, therefore stops.
		case R.id.btnReflash:
		{
			String tag = (String) refreshButton.getTag();
			if (tag != null && tag.equals("refresh"))
				reloadPage();
			else
				stopPage();
		}
			break;
		}
	}
	
	@Override
	protected void onAttached() {
		super.onAttached();
	}
		
	/**
	 * Back steps through web history first and leaves the screen only when there is none.
	 */
	@Override
	public void handleBack() {
		if (webView.canGoBack()) {
			goBackAndUpdate();
		} else {
			super.handleBack();
		}
	}
	
	void updateNavButtons() {
		backButton.setEnabled(webView.canGoBack());
		forwardButton.setEnabled(webView.canGoForward());
	}
	
	/**
	 * Shows only the host of the given URL, or the "Enter URL" prompt whenever isAtUrl holds.
	 */
	void setUrlText(String url2) {
		if(this.isAtUrl()) {
			urlInput.setText("Enter URL");
		} else {
			String host = UrlUtils.getHost(url2);
			urlInput.setText(host);
		}
	}


	/**
	 * Each post method hands its work to postToUi as a runnable. The video-info, error and
	 * progress posts are dropped when no download panel exists, while the popup variants always
	 * post.
	 */
	void postShowDownload() {
		postToUi(new ShowDownloadRunnable(this));
	}

	void postVideoError(final String title, final String message) {
		if(downloadPanel != null)
			postToUi(new VideoErrorTask(this, title, message));
	}
	
	void postVideoInfo(final String videoInfo) {
		if(downloadPanel != null)
			postToUi(new VideoInfoTask(this, videoInfo));
	}
	void postPopupVideoError(String title, String message) {
		postToUi(new PopupVideoErrorTask(this, title, message));
	}
	void postPopupVideoInfo(final String videoInfo) {
		postToUi(new PopupVideoInfoTask(this, videoInfo));
	}

	void postProgress(int progress, int max, String message) {
		if(downloadPanel!=null) {
			postToUi(new UpdateProgressTask(this, progress, max, message));
		}
	}		
	
	
	/**
	 * Showing the bar plays a_shake only when it turns visible, with RepeatOffsetListener holding
	 * the animation. A waiting fetch task is told the view is ready on every call where the bar
	 * should show.
	 */
	void updateDownloadBar() {
		if(this.filterRule != null && this.filterRule.matchesHost(webView.getCurrentUrl()) == false)
			this.shouldShowPanel = false;

		if(shouldShowPanel && !isBlocked) {
			if (downloadLayout.getVisibility() != View.VISIBLE) {
				FrameLayout rootLayout = (FrameLayout) findView(R.id.layBrowserRoot);
				Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.a_shake);
				downloadLayout.setVisibility(View.VISIBLE);
				
				scaleAnim.setAnimationListener(new RepeatOffsetListener(this, scaleAnim));
				downloadLayout.startAnimation(scaleAnim);			
			}
			
			if (fetchTask != null)
				fetchTask.markViewReady();


		} else if(downloadLayout.getVisibility()==View.VISIBLE){
			downloadLayout.setVisibility(View.GONE);
			downloadLayout.clearAnimation();
		}
	}
	
	/**
	 * When the rule has a BaseUrlTask owner and injection is not forced, the current URL is
	 * checked with isAllowed and passed to runAsync. Otherwise a new VideoInfoDialog shows
	 * progress and a page script is called; only blank-page rules pass it the URL.
	 */
	void checkVideo(boolean forceInject) {
		if(this.filterRule==null)
			return;
		String url3 = overrideUrl ;
		if(this.filterRule.owner != null && forceInject==false) {
			url3 = webView.getCurrentUrl();
			if(this.filterRule.owner.isAllowed(url3)) {
				if(downloadPanel!=null)
					downloadPanel.reportStart();
				this.filterRule.owner.runAsync(webView.getCurrentUrl());
			}
			
		} else {
			if(url3==null) {
				url3 = webView.getCurrentUrl();
			}
			downloadPanel = new VideoInfoDialog(this, context, filterRule, url3);
			downloadPanel.showProgress();
			
			if(this.filterRule.isBlankPage) {
				// The URL goes in as a quoted JavaScript literal, so its quotes cannot end the
				// string.
				this.webView.loadUrl("javascript:vid_mate_get_video_info_on_blank(" + toJsString(url3) + ");");
				
			} else {
				if(downloadPanel!=null)
					downloadPanel.reportStart();
				this.webView.loadUrl("javascript:vid_mate_get_video_info();");
			}

		}
		
	}

	/**
	 * JSONObject.quote escapes quotes, backslashes and control characters. Each % then becomes
	 * \x25, which JavaScript reads back as %, so percent-decoding of the javascript: URL cannot
	 * change it.
	 */
	private static String toJsString(String value) {
		return JSONObject.quote(value).replace("%", "\\x25");
	}

	/**
	 * Sets the named global to 'bb' and calls window.vbrowser.jsInside only while that global is
	 * undefined, so the callback fires once per page. The name is inserted unquoted and must be a
	 * valid identifier.
	 */
	public void checkJsInside(String javaScript) {
		Log.w("WebViewEx", "check insideJS [key]="+javaScript);
		String js2 = String.format("javascript:if (typeof(%s)=='undefined'){%s='bb';window.vbrowser.jsInside();}", javaScript, javaScript);
		webView.loadUrl(js2);
	}
	
	
	/**
	 * At 100 the bar resets and hides, and the button becomes refresh. Below 100 the bar only
	 * moves forward, e.g. 40 after 60 keeps 60. The first such call starts a Timer running
	 * ProgressTimerTask after 100 ms and then every 150 ms; reaching 100 cancels it.
	 */
	protected void setProgressValue(final int progress) {
		if(progress == 100) {
			this.refreshButton.setTag("refresh");
			this.refreshButton.setImageResource(R.drawable.browser_refresh);
			if(progressTimer != null) {
				this.progressTimer.cancel();
				progressTimer = null;
			}
			progressBar.setProgress(0);
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			this.refreshButton.setTag("stop");
			this.refreshButton.setImageResource(R.drawable.browser_stop);
			progressBar.setVisibility(View.VISIBLE);
			if(progress > progressBar.getProgress())
				progressBar.setProgress(progress);
			if(progressTimer == null) {
				progressTimer = new Timer();
				
				progressTimer.schedule(new ProgressTimerTask(this), 100,150);
			}
		}
		
	}

}
