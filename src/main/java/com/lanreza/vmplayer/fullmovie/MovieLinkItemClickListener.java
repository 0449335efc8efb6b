/*
 * Opens the detail page of a tapped related movie. It logs the movie id, then builds a new
 * MovieDetailPage for that id with page type movie_link and shows it with popScreen(false).
 */
package com.lanreza.vmplayer.fullmovie;

import android.view.View;
import android.widget.AdapterView;

import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.util.Analytics;

class MovieLinkItemClickListener implements AdapterView.OnItemClickListener {
	final MovieDetailPage page;

	MovieLinkItemClickListener(MovieDetailPage page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View v, int i, long l) {
		// The position i indexes page.links, the same list the link adapter was built from.
		Analytics.getInstance().log("movie_link", "imdb_id",
				((MovieDetail) page.links.get(i)).getMovieId());
		(new MovieDetailPage(page.activity,
				((MovieDetail) page.links.get(i)).getMovieId(),
				MainActivity.PageType.movie_link.toString())).popScreen(false);
	}
}
