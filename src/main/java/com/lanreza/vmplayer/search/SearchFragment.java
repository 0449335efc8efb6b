/*
 * Shows search results in three tabs, videos, channels and playlists, each with its own list,
 * adapter, page token and total. A tab click, or search() re-clicking the current tab, resets that
 * tab's state and calls its load method. The load method builds an HttpTask with the keyword, page
 * size and any page token, and the matching callback fills the view through showVideos,
 * showPlaylists or appendChannels. Scroll listeners call the same load methods in append mode for
 * later pages. onCreateView uses the activity saved in onAttach, and search needs the views that
 * onCreateView creates.
 */
package com.lanreza.vmplayer.search;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements View.OnClickListener {

	Activity activity;
	String keyword;
	String source;
	/**
	 * Results requested per page; appendChannels also uses it to detect the last channel page.
	 */
	private int pageSize = 10;
	/**
	 * Current tab: 1 for videos, 2 for channels, 3 for playlists. search() re-runs this tab, and
	 * the show methods update the info text only when their tab is current.
	 */
	private int tabType = 1;
	
	private Resources resources;
	private TextView videoTab;
	private TextView playlistTab;
	private TextView channelTab;

	private TextView infoText;
	/**
	 * Full-screen spinner shared by all tabs for first-page loads; each callback hides it when its
	 * first page returns.
	 */
	View loadingView;
	
	ListView videoList;
	YVideoAdapter videoAdapter;
	List videoItems = null;
	int videoTotal = 0;
	/**
	 * Next-page token from the last response; null or empty means the first page is requested.
	 */
	String videoPageToken;
	private AbsListView.OnScrollListener videoScrollListener = new VideoScrollListener(this);
	View videoFooter;
	ProgressBar videoLoading;
	/**
	 * Last visible list position, written by VideoScrollListener.onScroll and read when scrolling
	 * stops.
	 */
	int videoLastVisible;
	
	private GridView channelGrid;
	YChannelAdapter channelAdapter;
	/**
	 * Channel results in display order, with a trailing null while more pages remain.
	 */
	List channelItems = null;
	String channelPageToken;
	/**
	 * Set once a channel page is short or the list reaches channelTotal; ChannelScrollListener
	 * then stops loading.
	 */
	boolean channelEnd = false;
	int channelTotal = 0;
	
	ListView playlistList;
	YPlaylistAdapter playlistAdapter;
	List playlistItems = null;
	int playlistTotal = 0;
	String playlistPageToken;
	private AbsListView.OnScrollListener playlistScrollListener = new PlaylistScrollListener(this);
	View playlistFooter;
	ProgressBar playlistLoading;
	int playlistLastVisible;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		resources = activity.getResources();
	}
	
	/**
	 * Stores the keyword and source, then simulates a click on the current tab, which clears that
	 * tab and loads page one. The other tabs keep their old results until they are clicked.
	 */
	public void search(String kw, String src) {
		source = src;
		keyword = kw;
		if(tabType == 1) {
			onClick(videoTab);
		} else if(tabType == 2) {
			onClick(channelTab);
		} else if(tabType == 3) {
			onClick(playlistTab);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_youtube_fragment, container, false);
		
		loadingView = v.findViewById(R.id.loadingProgressBar);
		
		videoList = (ListView) v.findViewById(R.id.lvSearchVideo);
		// Each list gets its own footer with a progress bar whose visibility marks an append in
		// progress.
		videoFooter = activity.getLayoutInflater().inflate(R.layout.loading, null);
		videoLoading = (ProgressBar) videoFooter.findViewById(R.id.loading_progressbar);
		videoList.setOnScrollListener(videoScrollListener);
		
		channelGrid = (GridView) v.findViewById(R.id.gvSearchChannel);
		
		playlistList = (ListView) v.findViewById(R.id.lvSearchPlaylist);
		playlistFooter = activity.getLayoutInflater().inflate(R.layout.loading, null);
		playlistLoading = (ProgressBar) playlistFooter.findViewById(R.id.loading_progressbar);
		playlistList.setOnScrollListener(playlistScrollListener);
		
		videoTab = (TextView) v.findViewById(R.id.btnSearchVideo);
		videoTab.setOnClickListener(this);
		channelTab = (TextView) v.findViewById(R.id.btnSearchChannel);
		channelTab.setOnClickListener(this);
		playlistTab = (TextView) v.findViewById(R.id.btnSearchPlaylist);
		playlistTab.setOnClickListener(this);
		
		infoText = (TextView) v.findViewById(R.id.tvSearchInfo);
		
		return v;
	}

	/**
	 * A fresh list and adapter are built on every channel tab click, so earlier results, the
	 * load-more cell and the end of paging are dropped.
	 */
	private void setupChannelGrid() {
		channelEnd = false;
		channelItems = new ArrayList();
		channelAdapter = new YChannelAdapter(getActivity(), channelItems);
		if(!channelItems.isEmpty()) {
			channelAdapter.setLoading(!channelEnd);
		}
		channelGrid.setAdapter(channelAdapter);
		// The new listeners read channelItems from the fragment on each event, so they see the
		// freshly created list.
		channelGrid.setOnScrollListener(new ChannelScrollListener(this));
		channelGrid.setOnItemClickListener(new ChannelClickListener(this));
	}

	void loadChannels(boolean append) {
		if(!append) {
			loadingView.setVisibility(View.VISIBLE);
		}
		HttpTask ht = new HttpTask();
		// The callback is built before the request is sent, so it captures the same token that
		// this request sends.
		ht.configure("url_search_ychannel", 24, new ChannelSearchCallback(this, append));
		ht.params.put("kw", keyword);
		ht.params.put("page_size", pageSize);
		// An empty token, which optString yields for a missing next_token, is treated like no
		// token.
		if(channelPageToken != null && !channelPageToken.equals("")) {
			ht.params.put("page_token", channelPageToken);
		}
		ht.load();
	}

	/**
	 * Append mode shows the footer bar, which VideoScrollListener checks to avoid a second
	 * request; a first load shows the full-screen spinner instead.
	 */
	final void loadVideos(boolean append) {
		if(append) {
			videoLoading.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		HttpTask ht = new HttpTask();
		ht.configure("url_search_yvideo", 24, new VideoSearchCallback(this, append));
		ht.params.put("kw", keyword);
		ht.params.put("page_size", pageSize);
		if(videoPageToken != null && !videoPageToken.equals("")) {
			ht.params.put("page_token", videoPageToken);
		}
		ht.load();
	}
	
	final void loadPlaylists(boolean append) {
		// Same pattern as loadVideos: the footer bar marks an append, and the shared spinner marks
		// a first load.
		if(append) {
			playlistLoading.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		HttpTask ht = new HttpTask();
		ht.configure("url_search_yplaylist", 24, new PlaylistSearchCallback(this, append));
		ht.params.put("kw", keyword);
		ht.params.put("page_size", pageSize);
		if(playlistPageToken != null && !playlistPageToken.equals("")) {
			ht.params.put("page_token", playlistPageToken);
		}
		ht.load();
	}
	
	@SuppressWarnings("deprecation")
	final void showVideos() {
		// Builds a new adapter over videoItems. Only first pages reach this method, because
		// appended pages extend videoItems in place.
		if(tabType == 1) infoText.setText(videoTotal + " videos total");
		videoAdapter = new YVideoAdapter(activity, videoItems);
		videoList.setAdapter(videoAdapter);
		videoList.setOnItemClickListener(new VideoClickListener(this));
	}
	
	@SuppressWarnings("deprecation")
	final void showPlaylists() {
		if(tabType == 3) infoText.setText(playlistTotal + " playlists total");
		playlistAdapter = new YPlaylistAdapter(activity, playlistItems);
		playlistList.setAdapter(playlistAdapter);
		playlistList.setOnItemClickListener(new PlaylistClickListener(this));
	}
	
	/**
	 * Adds a page of channels and removes the placeholder first. Paging ends when the page is
	 * short or the list reaches channelTotal; otherwise a null placeholder is appended as the
	 * load-more cell. Example: page size 10 and total 25 give pages of 10, 10 and 5. After page
	 * two the list holds 20 items plus the null. The third page has 5 items, fewer than 10, so
	 * paging ends.
	 */
	void appendChannels(List lst) {
		if(tabType == 2) infoText.setText(channelTotal + " channels total");
		// a trailing null entry stands for the load-more cell while loading
		if(channelAdapter.isLoading()) {
			channelItems.remove(channelItems.get(channelItems.size() - 1));
		}
		// channelItems.size() here excludes the removed placeholder, so 20 loaded plus 5 new
		// matches a total of 25.
		if(lst.size() < pageSize || channelItems.size() + lst.size() == channelTotal) {
			channelEnd = true;
			channelItems.addAll(lst);
			channelAdapter.setLoading(!channelEnd);
			channelAdapter.notifyDataSetChanged();
		} else {
			channelItems.addAll(lst);
			channelItems.add(null);
			channelAdapter.setLoading(!channelEnd);
			channelAdapter.notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Video tab: show only the video list and highlight its button. Then reset the token and
		// items, re-add the footer and clear the old rows before loading page one.
		if(v == videoTab) {
			videoList.setVisibility(View.VISIBLE);
			channelGrid.setVisibility(View.GONE);
			playlistList.setVisibility(View.GONE);
			
			videoTab.setTextColor(resources.getColor(R.color.white));
			videoTab.setBackgroundResource(R.drawable.btn_bg_red);
			channelTab.setTextColor(resources.getColor(R.color.cgray));
			channelTab.setBackgroundResource(R.drawable.btn_tab_selector);
			playlistTab.setTextColor(resources.getColor(R.color.cgray));
			playlistTab.setBackgroundResource(R.drawable.btn_tab_selector);

			tabType = 1;
			videoPageToken = null;
			videoItems = null;
			// Removing before adding keeps exactly one footer, including after onScroll removed it
			// at the end of a previous result set.
			if(videoList.getFooterViewsCount() > 0) {
				videoList.removeFooterView(videoFooter);
			}
			videoList.addFooterView(videoFooter);
			videoList.setAdapter(null);
			infoText.setText("");
			loadVideos(false);
			
			Analytics.getInstance().log("search_ytb", "type", "video");
			
		} else if(v == channelTab) {
			videoList.setVisibility(View.GONE);
			channelGrid.setVisibility(View.VISIBLE);
			playlistList.setVisibility(View.GONE);
			
			videoTab.setTextColor(resources.getColor(R.color.cgray));
			videoTab.setBackgroundResource(R.drawable.btn_tab_selector);
			channelTab.setTextColor(resources.getColor(R.color.white));
			channelTab.setBackgroundResource(R.drawable.btn_bg_red);
			playlistTab.setTextColor(resources.getColor(R.color.cgray));
			playlistTab.setBackgroundResource(R.drawable.btn_tab_selector);

			tabType = 2;
			// The token is reset before loadChannels, so the first request sends no page_token and
			// a pending append becomes stale.
			channelPageToken = null;
			setupChannelGrid();
			infoText.setText("");
			loadChannels(false);
			
			Analytics.getInstance().log("search_ytb", "type", "channel");
			
		} else if(v == playlistTab) {
			videoList.setVisibility(View.GONE);
			channelGrid.setVisibility(View.GONE);
			playlistList.setVisibility(View.VISIBLE);
			
			videoTab.setTextColor(resources.getColor(R.color.cgray));
			videoTab.setBackgroundResource(R.drawable.btn_tab_selector);
			channelTab.setTextColor(resources.getColor(R.color.cgray));
			channelTab.setBackgroundResource(R.drawable.btn_tab_selector);
			playlistTab.setTextColor(resources.getColor(R.color.white));
			playlistTab.setBackgroundResource(R.drawable.btn_bg_red);

			tabType = 3;
			playlistPageToken = null;
			playlistItems = null;
			if(playlistList.getFooterViewsCount() > 0) {
				playlistList.removeFooterView(playlistFooter);
			}
			playlistList.addFooterView(playlistFooter);
			playlistList.setAdapter(null);
			infoText.setText("");
			loadPlaylists(false);
			
			Analytics.getInstance().log("search_ytb", "type", "playlist");
		}
	}
}
