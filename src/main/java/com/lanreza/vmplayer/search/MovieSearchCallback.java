/*
 * Handles the movie search response for the fragment. It always hides the loading view first. Then
 * it parses the text into a resource group, stores the group's children as the fragment's movies
 * and shows them. It returns true only when at least one movie was parsed. A null response, a
 * parse exception or an empty group returns false and leaves the list untouched.
 */
package com.lanreza.vmplayer.search;

import android.view.View;

import com.lanreza.vmplayer.fullmovie.MovieJsonParser;
import com.lanreza.vmplayer.fullmovie.ResourceGroup;
import com.lanreza.vmplayer.net.HttpTask;

class MovieSearchCallback implements HttpTask.ResultListener {
	final VmSearchFragment fragment;
	MovieSearchCallback(VmSearchFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onResult(String response) {
		fragment.loadingView.setVisibility(View.GONE);
		if (response != null) {
			try {
				ResourceGroup group = MovieJsonParser.parseMovieList(response);
				if (group.getChildren() != null
						&& !group.getChildren().isEmpty()) {
					fragment.movies = group.getChildren();
					fragment.showMovies();
					return true;
				}
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return false;
	}
}
