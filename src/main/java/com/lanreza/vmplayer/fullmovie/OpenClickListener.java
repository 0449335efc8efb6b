/*
 * Opens the resource URL in the main activity's browser with the tag fullmovie; attached to the
 * open button in each group's control row.
 */
package com.lanreza.vmplayer.fullmovie;

import android.view.View;

import com.lanreza.vmplayer.BaseApplication;

class OpenClickListener implements View.OnClickListener {
    final FullMovieAdapter owner;
    final MovieResource movie;
    OpenClickListener(FullMovieAdapter o, MovieResource m) {
        owner = o;
        movie = m;
    }
    @Override
    public void onClick(View v) {
        
        BaseApplication.getInstance().getMainActivity().showBrowser(movie.getUrl(), "fullmovie", true);
    }
}
