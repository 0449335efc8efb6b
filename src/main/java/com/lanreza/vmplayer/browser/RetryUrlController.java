/*
 * Re-fetches a stale video URL for a VideoTask. A retry runnable is posted one second after both
 * the page view and the source are marked ready. retryUrl parses the fresh JSON result, picks the
 * matching file entry and writes its redirect URL into the task's item. cancelRetry logs a user
 * cancel and tears down the browser's fetch state, download panel and progress dialog. A null task
 * marks the controller as finished, and the retry paths then do nothing.
 */
package com.lanreza.vmplayer.browser;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.lanreza.vmplayer.VideoItem;
import com.lanreza.vmplayer.VideoTask;
import com.lanreza.vmplayer.util.AnalyticsTracker;
import com.lanreza.vmplayer.util.UrlUtils;

class RetryUrlController
{
    boolean viewReady;
	boolean sourceReady;
	Context context; 
	ProgressDialog dialog;
	BrowserView browser;
	VideoTask task;
	Runnable retryTask;
	/**
	 * Static, so every controller shares it. It binds to the looper of the thread that first loads
	 * this class.
	 */
	static Handler handler = new Handler();

	void markSourceReady() {
		sourceReady = true;
		scheduleRetry();
	}

	void markViewReady() {
		viewReady = true;
		scheduleRetry();
	}

	/**
	 * Reached from both mark methods, so whichever readiness signal comes second triggers the
	 * post. Each later mark call made while both flags are set posts another copy.
	 */
	void scheduleRetry() {
		if (retryTask != null) {
			if (!isTaskDone()) {
				if (viewReady && sourceReady) {
					handler.postDelayed(retryTask, 1000);
				}
			}
		}
	}

	void cancelRetry() {
		if (task != null) {
			AnalyticsTracker.getInstance().trackEvent(
					"retry-url",
					UrlUtils.getHost(task.item.getPageUrl()), "user-cancel");
			task = null;
		}
		dismissUi();
	}

	boolean isTaskDone() {
		return (task == null);
	}

	private void dismissUi() {
		// The fetch task is cleared first, then any download panel is cancelled and released, then
		// the progress dialog is dismissed.
		if (browser.fetchTask != null) {
			browser.fetchTask = null;
		}
		if (browser.downloadPanel != null) {
			browser.downloadPanel.cancelPending(true, false);
			browser.downloadPanel = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	void retryUrl(String result, String referrer, BrowserView browserView,
			String checkType) {
		if (isTaskDone()) {
			return;
		}
		VideoListJson videoInfo = new VideoListJson(result, checkType);
		VideoListJson.VideoEntry entry = videoInfo.findById((String) task.item
				.get("@f_id"));
		if (entry == null) {
			AnalyticsTracker.getInstance().trackEvent(
					"retry-url",
					UrlUtils.getHost(task.item.getPageUrl()),
					"id no file");
		}
		if (entry == null) {
			// The stored index is clamped into range. For example, -1 becomes 0, and 5 with three
			// entries becomes 2.
			int index = task.item.getIndex();
			if (index < 0) {
				index = 0;
			}
			int count = videoInfo.getCount();
			if (index >= count) {
				index = count - 1;
			}
			entry = videoInfo.getEntry(index);
		}
		if (entry == null) {
			Toast.makeText(context, "Reflash url Error can not find same fiel!",
					1).show(); // TODO:这个也是写死的.
			AnalyticsTracker.getInstance().trackEvent(
					"retry-url",
					UrlUtils.getHost(task.item.getPageUrl()),
					"error no");
			// Here the browser's fetch task is cleared whether or not it is this controller.
			browser.fetchTask = null;
			return;
		}
		VideoItem video = entry.toVideoItem();
		// Only the @url field of the task's item is replaced. Every other field is kept.
		task.item.put("@url", video.getRedirectUrl());
		// The success toast, the analytics event and the clearing happen only when the browser's
		// current fetch task is this controller.
		if (browser.fetchTask == this) {
			Toast.makeText(context, "Reflash url  done!", 1).show();// TODO:这个也是写死的.
			AnalyticsTracker.getInstance().trackEvent(
					"retry-url",
					UrlUtils.getHost(task.item.getPageUrl()), "done");
			browser.fetchTask = null;
		}
	}

}
