/*
 * Runs keyword searches with three tabs: movies, songs and albums. A tap on a tab button
 * highlights it, records the search type, clears the list and fires one or more HTTP requests with
 * the stored keyword. Response callbacks write the results into the package-visible lists and call
 * the matching show method. Each show method draws only if its tab is still the current type.
 * startSearch needs the view to exist, because it drives the tab buttons.
 */
package com.lanreza.vmplayer.search;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.util.Analytics;

import java.util.List;

public class VmSearchFragment extends Fragment implements View.OnClickListener {

	Activity activity;
	private Resources resources;

	/**
	 * Set by startSearch and sent as the "kw" parameter of every request.
	 */
	String keyword;
	String source;
	
	private ListView listView;
	/**
	 * Package-visible so the response callbacks can hide it when a request finishes.
	 */
	View loadingView;
	private TextView infoText;
	private TextView movieButton;
	private TextView songButton;
	private TextView albumButton;
	List movies = null;
	List songs = null;
	List albums = null;

	/**
	 * 1 means movies, 2 songs and 3 albums; the show methods and startSearch compare against these
	 * values.
	 */
	private int searchType = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
		this.resources = activity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.search_vm_fragment, viewGroup, false);
		// The fragment must be created with arguments; a missing "index" reads as 0, which matches
		// no tab, so startSearch would then do nothing.
		searchType = getArguments().getInt("index");

		loadingView = layout.findViewById(R.id.loadingProgressBar);
		listView = (ListView) layout.findViewById(R.id.lvVMSearch);
		this.movieButton = (TextView) layout.findViewById(R.id.btnSearchMovie);
		this.movieButton.setOnClickListener(this);
		this.songButton = (TextView) layout.findViewById(R.id.btnSearchSong);
		this.songButton.setOnClickListener(this);
		this.albumButton = (TextView) layout.findViewById(R.id.btnSearchAlbum);
		this.albumButton.setOnClickListener(this);
		infoText = (TextView) layout.findViewById(R.id.tvSearchInfo);
		
		return layout;
	}

	/**
	 * Only records the type; the next startSearch or tab tap acts on it.
	 */
	public void setSearchType(int type) {
		this.searchType = type;
	}
	/**
	 * Goes through onClick so a programmatic search resets the tabs and list the same way a tap
	 * does; a type outside 1 to 3 stores the keyword but starts nothing.
	 */
	public void startSearch(String keyword, String source) {
		this.source = source;
		this.keyword = keyword;
		if (searchType == 1) {
			onClick(this.movieButton);
		} else if (searchType == 2) {
			onClick(this.songButton);
		} else if (searchType == 3) {
			onClick(this.albumButton);
		}
	}
	
	/**
	 * Asks only for the first page of 20 results; the endpoint key and callback differ per search
	 * type.
	 */
	private void searchMovies() {
		loadingView.setVisibility(View.VISIBLE);
		HttpTask task = new HttpTask();
		task.configure("url_movie_search", 24, new MovieSearchCallback(this));
		task.params.put("kw", this.keyword);
		task.params.put("pageSize", 20);
		task.params.put("page", 1);
		task.load();
	}

	private void searchSongs() {
		loadingView.setVisibility(View.VISIBLE);
		HttpTask task = new HttpTask();
		task.configure("url_music_song_search", 24, new SongSearchCallback(this));
		task.params.put("kw", this.keyword);
		task.params.put("pageSize", 20);
		task.params.put("page", 1);
		task.load();
	}

	private void searchAlbums() {
		loadingView.setVisibility(View.VISIBLE);
		HttpTask task = new HttpTask();
		// Album results go through AlbumSearchCallback.
		task.configure("url_music_album_search", 24, new AlbumSearchCallback(this));
		task.params.put("kw", this.keyword);
		task.params.put("pageSize", 20);
		task.params.put("page", 1);
		task.load();
	}

	/**
	 * searchType is checked because a response can arrive after the user switched tabs, for
	 * example movies landing while songs are shown; they are then stored but not drawn.
	 */
	final void showMovies() {
		if (searchType == 1) {
			infoText.setText(movies.size() + " movies total");
			MovieResultAdapter adapter = new MovieResultAdapter(movies);
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(new MovieResultClickListener(this));
		}
	}

	final void showSongs() {
		if (searchType == 2){
			this.infoText.setText(songs.size() + " songs total");
			MusicSongAdapter adapter = new MusicSongAdapter(songs,
					MainActivity.PageType.music_search.toString());
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(new MusicSongClickListener(this));
		}
	}

	final void showAlbums() {
		if (searchType == 3){
			// The count comes from albums, which must be non-null here.
			this.infoText.setText(albums.size() + " ablum total");
			AlbumAdapter adapter = new AlbumAdapter(albums);
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(new MusicAlbumClickListener(this));
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch sets searchType before it clears the list and fires the request, so a late
		// callback from the previous tab fails its show check.
		if (v == this.movieButton) {
			this.movieButton.setTextColor(resources.getColor(R.color.white));
			this.movieButton.setBackgroundResource(R.drawable.btn_bg_red);
			this.songButton.setTextColor(resources.getColor(R.color.cgray));
			this.songButton.setBackgroundResource(R.drawable.btn_tab_selector);
			this.albumButton.setTextColor(resources.getColor(R.color.cgray));
			this.albumButton.setBackgroundResource(R.drawable.btn_tab_selector);
			this.searchType = 1;
			this.listView.setAdapter(null);
			infoText.setText("");
			searchMovies();
			Analytics.getInstance().log("search_vm", "type", "movie");
		} else if (v == this.songButton) {
			this.movieButton.setTextColor(resources.getColor(R.color.cgray));
			this.movieButton
					.setBackgroundResource(R.drawable.btn_tab_selector);
			this.songButton.setTextColor(resources.getColor(R.color.white));
			this.songButton.setBackgroundResource(R.drawable.btn_bg_red);
			this.albumButton.setTextColor(resources.getColor(R.color.cgray));
			this.albumButton.setBackgroundResource(R.drawable.btn_tab_selector);
			this.searchType = 2;
			this.listView.setAdapter(null);
			infoText.setText("");
			// The song tab also starts an album search with the same keyword; while the type is 2,
			// showAlbums draws nothing.
			searchSongs();
			searchAlbums();
			Analytics.getInstance().log("search_vm", "type", "song");
		} else if (v == this.albumButton) {
			this.movieButton.setTextColor(resources.getColor(R.color.cgray));
			this.movieButton
					.setBackgroundResource(R.drawable.btn_tab_selector);
			this.songButton.setTextColor(resources.getColor(R.color.cgray));
			this.songButton.setBackgroundResource(R.drawable.btn_tab_selector);
			this.albumButton.setTextColor(resources.getColor(R.color.white));
			this.albumButton.setBackgroundResource(R.drawable.btn_bg_red);
			this.searchType = 3;
			this.listView.setAdapter(null);
			infoText.setText("");
			searchAlbums();
			Analytics.getInstance().log("search_vm", "type", "album");
		}
	}
}
