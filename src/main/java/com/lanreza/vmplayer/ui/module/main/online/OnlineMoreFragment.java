/*
 * Shows one category's videos as a paged list fetched with HttpTask and extended as the user
 * scrolls. onCreateView reads the category from the arguments, builds the views and starts the
 * first request. MoreResponseHandler then fills videos and calls updateAdapter, or appends later
 * pages. The page, totalCount, videos and adapter fields are shared with that handler, which
 * decrements page when a next page fails. Scroll callbacks are attached only when the first
 * response reports more rows than one page holds.
 */
package com.lanreza.vmplayer.ui.module.main.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;

import java.util.List;

/**
 * 显示在线页更多某一分类视频
 */
public class OnlineMoreFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	ListView listView;

	View loadingView;

	VideoListAdapter adapter;

	ProgressBar loadingProgress;

	private TextView titleView;

	private View footerView;

	/**
	 * Adapter position of the last visible row, footer included; set by onScroll and compared in
	 * onScrollStateChanged.
	 */
	private int lastVisible;

	// 默认首页
	int page = 1;

	/**
	 * Rows per request, and the threshold that updateAdapter compares totalCount against to decide
	 * whether more pages exist.
	 */
	private int pageSize = 10;

	/**
	 * Set from the first response's total row count. 0 means nothing has loaded yet, which keeps
	 * onScroll from removing the footer.
	 */
	int totalCount = 0;

	private int categoryId = 0;

	private String categoryName;

	private String orderBy = "ctime";

	private String sort = "desc";

	List videos;

	private boolean created = false;

	// 初始化
	public OnlineMoreFragment() {
		this.title = "OnlineMoreFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.created = true;
		this.rootView = inflater.inflate(R.layout.fragment_hot_video_more, container, false);
		initialize();
		initViews();
		initData();
		return this.rootView;
	}

	@Override
	protected void initialize() {
		this.categoryName = this.getArguments().getString("CategoryName");
		this.categoryId = this.getArguments().getInt("CategoryId");
	}

	protected void initViews() {
		setClickListener(R.id.iv_back, this);
		this.titleView = (TextView) this.findViewInRoot(R.id.tv_title);
		this.titleView.setText(this.categoryName);
		this.loadingView = rootView.findViewById(R.id.loadingProgressBar);
		this.listView = (ListView) rootView.findViewById(R.id.lv_online_video);
		this.listView.setOnItemClickListener(this);
		this.footerView = getActivity().getLayoutInflater().inflate(R.layout.loading, null);
		this.loadingProgress = (ProgressBar) footerView.findViewById(R.id.loading_progressbar);
		loadPage(false);
	}

	protected void initData() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				fragmentManager.popBackStack();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// the loading footer also reports clicks, with a position past the data
		if (videos == null || position >= videos.size() || videos.get(position) == null) {
			return;
		}

		if (AppConfig.isNetworkAvailable()) {
			Analytics.getInstance().log("click", "region", "online_item_more_video_play", "categoryId", ((OnlineVideo)videos.get(position)).getCategoryId(), "videoId", ((OnlineVideo)videos.get(position)).getVideoId());
			YouTubePlayerActivity.start(context, (OnlineVideo) videos.get(position));
		} else {
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Resets the paging state so a view created again from this instance starts from the first
		// page rather than the last one reached.
		page = 1;
		totalCount = 0;
		categoryName = "";
		categoryId = 0;

		this.created = false;
	}

	private void loadPage(boolean autoLoad) {
		if (autoLoad) {
			// A next page shows only the footer progress bar. Its visibility also blocks further
			// scroll loads until MoreResponseHandler hides it. The first load uses the full
			// loadingView instead.
			loadingProgress.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}

		HttpTask request = new HttpTask();
		request.configure("url_hot_list", 8, new MoreResponseHandler(this, autoLoad));
		request.params.put("page", page);
		request.params.put("page_size", pageSize);
		request.params.put("category_id", categoryId);
		request.params.put("orderby", orderBy);
		request.params.put("sort", sort);
		request.load();
	}

	final void updateAdapter() {
		// With a totalCount of 10 or fewer, everything arrived in the first page, so no footer or
		// scroll listener is added and no further page is requested. The footer goes in before
		// setAdapter, as older ListView versions require.
		if (totalCount > pageSize) {
			listView.addFooterView(footerView);
			listView.setOnScrollListener(this);
		}
		adapter = new VideoListAdapter(getActivity(), this.videos);
		listView.setAdapter(adapter);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter == null) {
			return;
		}

		// 无数据，不执行后续操作
		int adapterCount = adapter.getCount(); // 数据个数
		// Accounts for a header view: with 10 rows and a footer, the footer sits at position 10,
		// or at 11 with one header, which equals lastVisible when the footer is on screen.
		if (listView.getHeaderViewsCount() > 0) {
			adapterCount += 1;
		}
		if (lastVisible == adapterCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadingProgress.getVisibility() != View.VISIBLE) {
			this.page++;
			loadPage(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount 包括headerview和footview的个数
		// 2个HeaderView=2 只有页脚视图=1
		int headerViewNumber = 1;
		if (listView.getHeaderViewsCount() > 0) {
			headerViewNumber = 2;
		}
		lastVisible = firstVisibleItem + visibleItemCount - 1;

		// Drops the footer once the data rows, total minus header and footer, equal totalCount.
		if (totalCount != 0 && totalCount == totalItemCount - headerViewNumber) {
			// With a totalCount of 25 and no header, this runs once 25 rows are loaded and
			// totalItemCount is 26. After removal totalItemCount is 25, so the test fails and the
			// removal is not repeated.
			listView.removeFooterView(footerView);
			listView.requestFocusFromTouch();
		}
	}
}
