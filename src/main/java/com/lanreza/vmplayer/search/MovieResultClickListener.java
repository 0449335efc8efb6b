/*
 * Opens a MovieDetailPage for the tapped movie result, taken from the owning VmSearchFragment's
 * movies list and tagged with the movie_search page type. It then logs a searchx_result event with
 * the keyword, source and movie id.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AdapterView;

import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.fullmovie.MovieDetail;
import com.lanreza.vmplayer.fullmovie.MovieDetailPage;
import com.lanreza.vmplayer.util.Analytics;

class MovieResultClickListener implements AdapterView.OnItemClickListener {

    final VmSearchFragment owner;

    MovieResultClickListener(VmSearchFragment vmSearchFragment) {
        owner = vmSearchFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // Indexes owner.movies directly, so that list must keep the same order as the rows on
        // screen.
        MovieDetail movie = (MovieDetail) owner.movies.get(position);
        // Built with the application context, where MusicAlbumClickListener uses the owner's
        // activity.
        new MovieDetailPage(BaseApplication.getInstance()
                .getApplicationContext(), movie.getMovieId(),
                MainActivity.PageType.movie_search.toString()).popScreen(false);
        Analytics.getInstance().log("searchx_result", "key_word", owner.keyword, "type", "Movie", "from", owner.source, "id", movie.getMovieId());
    }
}
