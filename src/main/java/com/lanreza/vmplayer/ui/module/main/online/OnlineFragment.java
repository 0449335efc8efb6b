/*
 * Requests one page of hot rows, then rebuilds the shared rows list from the reply. Link rows are
 * added as they come, and videos are grouped by category into lists of at most four. An adapter is
 * then set on the list. Taps on the outer list and taps in every category grid reach the same
 * onItemClick, which tells them apart by the parent view. The More button carries its category's
 * first video as a tag.
 */
package com.lanreza.vmplayer.ui.module.main.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Online tab: the hot videos (url_hot_list) grouped by category, the first four of each in a grid
 * with a More button, and the link rows (no video id), which open their page in WebViewPlayerActivity.
 */
public class OnlineFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, HttpTask.ResultListener {

	private ListView listView;
	/**
	 * Each row is a link (OnlineVideo) or the list of one category's videos.
	 */
	private List rows = new ArrayList();

	public OnlineFragment() {
		title = "OnlineFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hot_video, container, false);
		listView = (ListView) findViewInRoot(R.id.lv_online);
		listView.setOnItemClickListener(this);
		// Runs on every onCreateView, so each time the view is recreated the rows are fetched and
		// rebuilt again.
		loadVideos();
		return rootView;
	}

	@Override
	protected void initialize() {
	}

	private void loadVideos() {
		HttpTask request = new HttpTask();
		request.configure("url_hot_list", 8, this);
		// A single page of up to 100 rows; rows beyond that are never fetched here.
		request.params.put("page", 1);
		request.params.put("page_size", 100);
		request.params.put("category_id", 0);
		request.params.put("orderby", "ctime");
		request.params.put("sort", "desc");
		request.load();
	}

	@Override
	public boolean onResult(String result) {
		// page stays null when parsing throws, so a malformed reply is handled like a failed
		// status.
		VideoPage page = null;
		try {
			page = VideoListParser.parsePage(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (page == null) {
			// The reply can arrive after the fragment is no longer added; the toast is skipped
			// then.
			if (isAdded()) {
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		// Cleared before rebuilding, so a second reply replaces the rows rather than appending to
		// them.
		rows.clear();
		// LinkedHashMap keeps categories in first-seen order. For example, the rows A1(cat 3),
		// L(link), A2(cat 3), B1(cat 5) give [[A1, A2], L, [B1]].
		Map categories = new LinkedHashMap();
		for (Object o : page.getItems()) {
			OnlineVideo video = (OnlineVideo) o;
			// VideoListParser uses optString, so a missing video_id arrives as "" and the row
			// becomes a link.
			if (video.getVideoId().equals("")) {
				rows.add(video);
				continue;
			}
			List videos = (List) categories.get(video.getCategoryId());
			if (videos == null) {
				videos = new ArrayList();
				categories.put(video.getCategoryId(), videos);
				// The list is put in rows as soon as it is created, and it is the same object, so
				// videos added later appear in that row.
				rows.add(videos);
			}
			// The fifth and later videos of a category are dropped here; they are reached through
			// More.
			if (videos.size() < 4) {
				videos.add(video);
			}
		}
		// Rows are rebuilt even when there is no list view yet; the adapter is set only when the
		// view exists.
		if (listView != null) {
			listView.setAdapter(new OnlineAdapter());
		}
		// true only when at least one link or category row was built.
		return !rows.isEmpty();
	}

	// the More button of a category row
	@Override
	public void onClick(View v) {
		// The tag is the category's first video, set in getView; the More page's name and id come
		// from it.
		OnlineVideo first = (OnlineVideo) v.getTag();
		OnlineMoreFragment moreFragment = new OnlineMoreFragment();
		Bundle args = moreFragment.obtainArguments();
		args.putString("CategoryName", first.getCategoryName());
		args.putInt("CategoryId", first.getCategoryId());
		moreFragment.setArguments(args);
		navigator.replaceFragment(R.id.rl_root, moreFragment, moreFragment.getTitle(), true);
		Analytics.getInstance().log("click", "region", "online_item_more", "categoryId", first.getCategoryId());
	}

	// a link row of the list, or a video of a category grid
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The outer list and every grid register this listener, so the parent decides which kind
		// of tap this is.
		if (parent == listView) {
			// Taps on a category row of the outer list are ignored; its grid handles video taps.
			if (rows.get(position) instanceof OnlineVideo) {
				OnlineVideo link = (OnlineVideo) rows.get(position);
				WebViewPlayerActivity.start(context, link.getUrl());
				Analytics.getInstance().log("click", "region", "online_item_link", "url", link.getUrl());
			}
			return;
		}
		// The grid's tag is the category's video list, so the position indexes it directly.
		OnlineVideo video = (OnlineVideo) ((List) parent.getTag()).get(position);
		// Only video playback checks the network; link rows open the web page without checking.
		if (AppConfig.isNetworkAvailable()) {
			Analytics.getInstance().log("click", "region", "online_item_video_play", "categoryId", video.getCategoryId(), "videoId", video.getVideoId());
			YouTubePlayerActivity.start(context, video);
		} else {
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
		}
	}

	private class OnlineAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused, and each row is inflated anew, so the two row layouts
			// are never mixed.
			LayoutInflater inflater = LayoutInflater.from(context);
			if (rows.get(position) instanceof OnlineVideo) {
				View view = inflater.inflate(R.layout.fragment_hot_video_link_item, parent, false);
				ImageLoader.getInstance().displayImage(((OnlineVideo) rows.get(position)).getImageUrl(),
						(ImageView) view.findViewById(R.id.iv_item_image), ImageOptions.forDrawable(R.drawable.image_default_video));
				return view;
			}
			List videos = (List) rows.get(position);
			// Safe, since a list enters rows only in the same step that adds its first video.
			OnlineVideo first = (OnlineVideo) videos.get(0);
			View view = inflater.inflate(R.layout.fragment_hot_video_index_item, parent, false);
			((TextView) view.findViewById(R.id.tv_item_name)).setText(first.getCategoryName());
			GridView grid = (GridView) view.findViewById(R.id.gv_item);
			// onItemClick reads this tag to find the tapped video.
			grid.setTag(videos);
			grid.setAdapter(new GridVideoAdapter(getActivity(), videos));
			grid.setOnItemClickListener(OnlineFragment.this);
			View more = view.findViewById(R.id.btn_more);
			more.setTag(first);
			more.setOnClickListener(OnlineFragment.this);
			return view;
		}
	}
}
