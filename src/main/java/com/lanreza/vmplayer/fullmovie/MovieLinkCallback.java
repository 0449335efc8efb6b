/*
 * Handles the related-links response. It hides the spinner and, when the parsed group has at least
 * one movie, stores the movies as the page's links and shows them.
 */
package com.lanreza.vmplayer.fullmovie;

import android.view.View;

import com.lanreza.vmplayer.net.HttpTask;

class MovieLinkCallback implements HttpTask.ResultListener {
	final MovieDetailPage page;

	MovieLinkCallback(MovieDetailPage page) {
		this.page = page;
	}

	@Override
	public boolean onResult(String s) {
		page.loadingView.setVisibility(View.GONE);
		if (s != null) {
			try {
				ResourceGroup group = MovieJsonParser.parseMovieList(s);
				if (group.getChildren() != null
						&& !group.getChildren().isEmpty()) {
					page.links = group.getChildren();
					page.showLinks();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A null body, a parse failure or an empty result leaves the link list as it was, with no
		// message shown.
		return false;
	}
}
