/*
 * Shows a paged list of videos for a parent and playlist id, with the keyword as its header. The
 * first page loads as soon as the page is built. Each later page is requested when the list comes
 * to rest with its loading footer in view. Each page uses the token returned by the previous
 * response. Once the list holds the reported total, the footer is removed, so no further loads can
 * be triggered.
 */
package com.lanreza.vmplayer.search;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ButtonScreen;
import com.lanreza.vmplayer.net.HttpTask;

import java.util.List;

public class YoutubeSearchPage extends ButtonScreen implements AbsListView.OnScrollListener {
	private String parentId;
	private String playlistId;
	private String keyword;

	/**
	 * Videos asked for per request.
	 */
	private int pageSize = 10;
	/**
	 * Empty or null until the first response, and the request then goes out without a page token,
	 * so it fetches the first page.
	 */
	String pageToken;
	List items;
	/**
	 * The total reported by the server; onScroll compares it with the row count to tell when every
	 * video is loaded.
	 */
	int totalCount = 0;

	ProgressBar loadMoreBar;
	View loadingView;
	private TextView headerText;
	private TextView infoText;
	ListView listView;
	YVideoAdapter adapter;
	private View footerView;

	/**
	 * Position of the last visible row, the footer included, as computed in onScroll.
	 */
	private int lastVisible;

	public YoutubeSearchPage(Context context, String parentId,
			String playlistId, String keyword) {
		super(context, R.layout.search_youtube_list_page);
		
		trackingName = "YouTubeSearchList";
		
		this.parentId = parentId;
		this.playlistId = playlistId;
		this.keyword = keyword;

		setClickListeners(new int[] { R.id.btnBack });

		loadingView = findView(R.id.loadingProgressBar);
		headerText = (TextView) findView(R.id.tvHeaderName);
		if (this.keyword != null && !this.keyword.equals("")) {
			this.headerText.setText(keyword);
		}
		infoText = (TextView) findView(R.id.tvSearchInfo);
		listView = (ListView) findView(R.id.lvYoutube);
		listView.setOnScrollListener(this);

		footerView = activity.getLayoutInflater()
				.inflate(R.layout.loading, null);
		loadMoreBar = (ProgressBar) footerView
				.findViewById(R.id.loading_progressbar);
		// The footer is added here, before attachToContainer sets any adapter.
		listView.addFooterView(footerView);

		loadPage(false);
	}

	/**
	 * An append load shows the footer's small progress bar, while a first load shows the full
	 * loading view; the callback hides whichever one matches.
	 */
	private void loadPage(boolean append) {
		if (append) {
			loadMoreBar.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}

		HttpTask task = new HttpTask();
		task.configure("url_search_ylist", 24,
				new YoutubeListCallback(this, append));
		task.params.put("parent", parentId);
		task.params.put("pid", playlistId);
		task.params.put("page_size", pageSize);
		if (pageToken != null && !pageToken.equals("")) {
			task.params.put("page_token", pageToken);
		}
		task.load();
	}

	final void attachToContainer() {
		infoText.setText(this.totalCount + " videos total");
		infoText.setVisibility(View.VISIBLE);

		adapter = new YVideoAdapter(activity, this.items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new YoutubeItemClickListener(this));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter != null) {
			// Adapter positions exclude the footer, so with 10 videos the footer sits at position
			// 10 and lastVisible is 10 once it shows; scroll state 0 is idle.
			if (lastVisible == adapter.getCount() && scrollState == 0) {
				// The footer bar is visible while an append is in flight, so this check keeps a
				// second page from being requested on top of it.
				if (loadMoreBar.getVisibility() != View.VISIBLE) {
					loadPage(true);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With first visible row 5 and 6 rows visible, this gives 10.
		lastVisible = firstVisibleItem + visibleItemCount - 1;

		// totalItemCount counts the footer, so with 25 videos reported all are loaded when the
		// list has 26 rows.
		if (this.totalCount == totalItemCount - 1) {
			// posted: the list calls this during its layout, and a footer removed then breaks its next draw
			this.listView.post(new Runnable() {
				public void run() {
					listView.removeFooterView(footerView);
				}
			});
			listView.requestFocusFromTouch();
		}
	}
}
