/*
 * Handles the movie-detail response. It hides the spinner, parses the body into the page's movie
 * and builds the page, or shows an error toast.
 */
package com.lanreza.vmplayer.fullmovie;

import android.view.View;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.net.HttpTask;

class MovieDetailCallback implements HttpTask.ResultListener {
	final MovieDetailPage page;

	MovieDetailCallback(MovieDetailPage page) {
		this.page = page;
	}

	@Override
	public boolean onResult(String s) {
		// Hidden first, so the spinner goes away whether parsing succeeds or fails.
		page.loadingView.setVisibility(View.GONE);
		if (s != null) {
			try {
				page.movie = MovieJsonParser.parseDetail(s);
				if (page.movie != null) {
					page.attachToContainer();
					return true;
				} else {
					Toast.makeText(page.context, R.string.data_error,
							Toast.LENGTH_LONG).show();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached for a null body or for any parse exception.
		Toast.makeText(page.context, R.string.network_error, Toast.LENGTH_LONG)
				.show();
		return false;
	}
}
