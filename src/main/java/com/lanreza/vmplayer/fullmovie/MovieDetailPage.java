/*
 * Shows one movie's detail screen. The constructor binds the views and requests the detail;
 * MovieDetailCallback stores the parsed movie and calls attachToContainer, which fills the header,
 * decides which tabs exist and then requests related links. MovieLinkCallback stores those links
 * and calls showLinks. Up to four tabs (resources, trailers, links, more info) share one scroll
 * view, and the resource and trailer tabs reuse one expandable list by rebinding its adapter. A
 * tab line slides under the selected tab using tabOffset, tabWidth and tabCount.
 */
package com.lanreza.vmplayer.fullmovie;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ButtonScreen;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.search.MovieResultAdapter;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.ImageOptions;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MovieDetailPage extends ButtonScreen {
	private ImageView tabLine;
	/**
	 * Current x position of the tab line in pixels, and the start point of the next slide
	 * animation.
	 */
	private int tabOffset = 0;
	private int tabWidth = 0;
	/**
	 * Starts at 2 for the link and more tabs, which are always present; attachToContainer adds one
	 * each for a visible resource tab and a visible trailer tab.
	 */
	private int tabCount = 2;
	private Animation tabAnimation;
	private Resources res = activity.getResources();

	MovieDetail movie;
	/**
	 * Items of the tab currently shown in resourceList, indexed by group position in playResource
	 * and in the expand listener.
	 */
	List resources;
	/**
	 * Related movies set by MovieLinkCallback and read by MovieLinkItemClickListener by list
	 * position.
	 */
	List links;
	private String pageType;
	private FullMovieAdapter resourceAdapter;

	// page controls
	View loadingView;
	private ImageView posterView;
	private TextView nameView;
	private TextView genresView;
	private TextView languageView;
	private TextView durationView;
	private TextView actorsView;
	private View tabLayout;
	private TextView resourceTab;
	private TextView trailerTab;
	private TextView linkTab;
	private TextView moreTab;
	private View actionLayout;
	private TextView starView;
	private TextView starView2;
	ExpandableListView resourceList;
	private ListView linkList;
	private TextView moreInfoView;
	ScrollView scrollView;

	public MovieDetailPage(Context context, String movieId, String pageType) {
		super(context, R.layout.full_movie_detail_page);
		this.pageType = pageType;

		// All of these clicks arrive at onViewClicked.
		setClickListeners(R.id.btnBack, R.id.tvMovieResource,
				R.id.tvMovieTrailer, R.id.tvMovieLink, R.id.tvMovieMore,
				R.id.btnHome);

		loadingView = findView(R.id.loadingProgressBar);
		posterView = (ImageView) findView(R.id.ivMovieDetail);
		nameView = (TextView) findView(R.id.tvMovieName);
		genresView = (TextView) findView(R.id.tvMovieGenres);
		languageView = (TextView) findView(R.id.tvMovieLanguage);
		durationView = (TextView) findView(R.id.tvMovieDuration);
		actorsView = (TextView) findView(R.id.tvMovieActors);

		tabLayout = findView(R.id.lay_movie_detail_tab);
		resourceTab = (TextView) findView(R.id.tvMovieResource);
		trailerTab = (TextView) findView(R.id.tvMovieTrailer);
		linkTab = (TextView) findView(R.id.tvMovieLink);
		moreTab = (TextView) findView(R.id.tvMovieMore);

		actionLayout = findView(R.id.layMovieAction);
		starView = (TextView) findView(R.id.tvMovieStar);
		starView2 = (TextView) findView(R.id.tvMovieStar2);

		resourceList = (ExpandableListView) findView(R.id.eplvMovieResource);
		linkList = (ListView) findView(R.id.lvMovieLink);
		moreInfoView = (TextView) findView(R.id.tvMovieMoreInfo);
		scrollView = (ScrollView) findView(R.id.scrollView);

		// Started last, so every view field is bound before the callback can touch it.
		loadDetail(movieId);
	}

	@Override
	protected void trackView() {
		super.trackView();

		// reset scroll view
		scrollView.scrollTo(0, 0);
	}

	private void loadDetail(String imdbId) {
		loadingView.setVisibility(View.VISIBLE);
		HttpTask task = new HttpTask();
		// The result goes to MovieDetailCallback, which calls attachToContainer on success.
		task.configure("url_fullmovie_info", 24,
				new MovieDetailCallback(this));
		task.params.put("imdb_id", imdbId);
		task.load();
	}

	/**
	 * tabCount must be final before layoutTabs runs, because layoutTabs divides the screen width
	 * by it and every later tab-line move multiplies by that width.
	 */
	final void attachToContainer() {
		fillInfo();
		if (movie.getEpisodes() != null && !movie.getEpisodes().isEmpty()) {
			resourceTab.setVisibility(View.VISIBLE);
			tabCount++;
		} else {
			resourceTab.setVisibility(View.GONE);
		}
		if (movie.getTrailers() != null && !movie.getTrailers().isEmpty()) {
			trailerTab.setVisibility(View.VISIBLE);
			tabCount++;
		} else {
			trailerTab.setVisibility(View.GONE);
		}
		tabLayout.setVisibility(View.VISIBLE);
		layoutTabs();
		// The default tab is resources if present, else trailers, else links.
		if (resourceTab.getVisibility() == View.VISIBLE) {
			onViewClicked(resourceTab, R.id.tvMovieResource);
		} else if (resourceTab.getVisibility() == View.GONE
				&& trailerTab.getVisibility() == View.VISIBLE) {
			onViewClicked(trailerTab, R.id.tvMovieTrailer);
		} else {
			onViewClicked(linkTab, R.id.tvMovieLink);
		}
		// Uses the id returned in the parsed detail.
		loadLinks(movie.getMovieId());
	}

	/**
	 * Sizes the tab line to one tab's width. On a 1080-pixel screen with tabCount 4, the line and
	 * tabWidth are both 270. Integer division drops any remainder.
	 */
	private void layoutTabs() {
		tabLine = (ImageView) findView(R.id.ivTabLine);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tabLine
				.getLayoutParams();
		p.width = width / tabCount;
		tabLine.setLayoutParams(p);
		tabWidth = width / tabCount;
	}

	private void fillInfo() {
		activity.getImageLoader().displayImage(movie.getCoverUrl(), posterView,
				ImageOptions.forDrawable(R.drawable.image_default_movie));
		nameView.setText(movie.getTitle());
		genresView.setText(movie.getGenres());
		languageView.setText(movie.getLanguage());
		durationView.setText(movie.getDuration());
		actorsView.setText(movie.getActors());
		moreInfoView.setText(movie.getStoryline());

		// A missing, empty, unparsable or non-positive rating hides both star views and the action
		// layout. A failed parse, including a null rating, leaves score at 0.
		String rating = movie.getRating();
		float score = 0;
		try {
			score = Float.parseFloat(rating);
		} catch (Exception e) {
			e.printStackTrace();
			score = 0;
		}
		if (rating == null || rating.equals("") || score <= 0) {
			starView.setVisibility(View.GONE);
			starView2.setVisibility(View.GONE);
			actionLayout.setVisibility(View.GONE);
		} else {
			starView.setText(rating);
			starView2.setText(rating + "/10.0");
			actionLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null list is replaced with an empty one, so the adapter, playResource and the expand
	 * listener's size check always have a list. A new adapter is built on every resource or
	 * trailer tab click.
	 */
	private void setupResources(List resources) {
		this.resources = resources;
		if (this.resources == null) {
			this.resources = new ArrayList();
		}
		resourceAdapter = new FullMovieAdapter(activity, this.resources,
				movie.getMovieId(), pageType, resourceList);
		resourceList.setAdapter(resourceAdapter);
		// After 100 ms, ScrollToTopTask fits the list's height to its new content and scrolls the
		// page back to the top.
		new Handler().postDelayed(new ScrollToTopTask(this), 100);
		resourceList
				.setOnGroupExpandListener(new ResourceGroupExpandListener(this));
		resourceList
				.setOnGroupCollapseListener(new ResourceGroupCollapseListener(
						this));
		resourceList.setOnGroupClickListener(new ResourceGroupClickListener(
				this));
		resourceList
				.setOnChildClickListener(new ResourceChildClickListener(this));
	}

	/**
	 * Opens the resource at this group index in the current list. hasTvHD stays true unless some
	 * file's support flag is "0", or the resource's flag is "1". A flag of "1" also sets
	 * supportBxbb to "true"; otherwise supportBxbb stays null.
	 */
	void playResource(int index) {
		List files = ((MovieResource) resources.get(index)).getFiles();
		Boolean hasTvHD = true;
		if (files != null && !files.isEmpty()) {
			Iterator it = files.iterator();
			while (it.hasNext()) {
				MovieFile file = (MovieFile) it.next();
				if (file.getSupportFlag() != null) {
					if (file.getSupportFlag().equals("0")) {
						hasTvHD = false;
						break;
					}
				}
			}
		}
		String supportBxbb = null;
		if (((MovieResource) resources.get(index)).getFlag() != null) {
			if (((MovieResource) resources.get(index)).getFlag()
					.equals("1")) {
				supportBxbb = "true";
				hasTvHD = false;
			}
		}
		activity.openUrlWithCallback(((MovieResource) resources.get(index))
				.getId(), ((MovieResource) resources.get(index))
				.getUrl(), pageType, "fullmovie", movie.getMovieId(),
				hasTvHD, supportBxbb);
	}

	/**
	 * The result goes to MovieLinkCallback.
	 */
	private void loadLinks(String imdbId) {
		loadingView.setVisibility(View.VISIBLE);
		HttpTask task = new HttpTask();
		task.configure("url_fullmovie_link", 24,
				new MovieLinkCallback(this));
		task.params.put("imdb_id", imdbId);
		task.load();
	}

	/**
	 * Resizes the link list to fit its items, then routes item clicks to
	 * MovieLinkItemClickListener.
	 */
	final void showLinks() {
		MovieResultAdapter adapter = new MovieResultAdapter(links);
		linkList.setAdapter(adapter);
		ListViewUtil.fitHeight(linkList);
		linkList.setOnItemClickListener(new MovieLinkItemClickListener(this));
	}

	@Override
	protected void onViewClicked(View v, int id) {
		super.onViewClicked(v, id);

		if (id == R.id.tvMovieResource) {
			scrollView.smoothScrollTo(0, 0);
			resourceList.setVisibility(View.VISIBLE);
			linkList.setVisibility(View.GONE);
			moreInfoView.setVisibility(View.GONE);

			// Tab slots run left to right as resources, trailers, links, more, so each slot is
			// counted back from tabCount. With all four tabs, resources is slot 0. With only
			// resources visible, tabCount is 3 and 3 - 4 = -1, which is clamped to 0.
			int tab = tabCount - 4 < 0 ? 0 : tabCount - 4;
			moveTabLine(tabOffset, tab * tabWidth);
			setupResources(movie.getEpisodes());
			selectTab(resourceTab);

			Analytics.getInstance().log("movie_action", "type", "fullmovie");
		} else if (id == R.id.tvMovieTrailer) {
			scrollView.smoothScrollTo(0, 0);
			resourceList.setVisibility(View.VISIBLE);
			linkList.setVisibility(View.GONE);
			moreInfoView.setVisibility(View.GONE);

			// Trailers sit one slot before links. That is slot 1 with tabCount 4, and slot 0 when
			// there is no resource tab and tabCount is 3.
			moveTabLine(tabOffset, (tabCount - 3) * tabWidth);
			setupResources(movie.getTrailers());
			selectTab(trailerTab);

			Analytics.getInstance().log("movie_action", "type", "trailer");
		} else if (id == R.id.tvMovieLink) {
			scrollView.smoothScrollTo(0, 0);
			resourceList.setVisibility(View.GONE);
			linkList.setVisibility(View.VISIBLE);
			moreInfoView.setVisibility(View.GONE);

			// Links are always second from last. With tabCount 4 and tabWidth 270, the line moves
			// to 540.
			moveTabLine(tabOffset, (tabCount - 2) * tabWidth);
			selectTab(linkTab);

			Analytics.getInstance().log("movie_action", "type", "more");
		} else if (id == R.id.tvMovieMore) {
			scrollView.smoothScrollTo(0, 0);
			resourceList.setVisibility(View.GONE);
			linkList.setVisibility(View.GONE);
			moreInfoView.setVisibility(View.VISIBLE);

			// More info is always the last slot.
			moveTabLine(tabOffset, (tabCount - 1) * tabWidth);
			selectTab(moreTab);

			Analytics.getInstance().log("movie_action", "type", "about");
		} else if (id == R.id.btnHome) {
			activity.getMenuScreen().show();
		}
	}

	/**
	 * Stores destOffset as the new tabOffset before animating. fillAfter keeps the line at the end
	 * position once the 300 ms slide finishes.
	 */
	private void moveTabLine(int offset, int destOffset) {
		tabOffset = destOffset;
		tabAnimation = new TranslateAnimation(offset, destOffset, 0, 0);
		tabAnimation.setFillAfter(true);
		tabAnimation.setDuration(300);
		tabLine.startAnimation(tabAnimation);
	}

	/**
	 * Resets all four tabs to clickable black, then marks the chosen tab orange and unclickable so
	 * it ignores repeat taps.
	 */
	private void selectTab(TextView tab) {
		moreTab.setClickable(true);
		moreTab.setTextColor(res.getColor(R.color.black));
		resourceTab.setClickable(true);
		resourceTab.setTextColor(res.getColor(R.color.black));
		trailerTab.setClickable(true);
		trailerTab.setTextColor(res.getColor(R.color.black));
		linkTab.setClickable(true);
		linkTab.setTextColor(res.getColor(R.color.black));
		tab.setClickable(false);
		tab.setTextColor(res.getColor(R.color.orange));
	}
}
