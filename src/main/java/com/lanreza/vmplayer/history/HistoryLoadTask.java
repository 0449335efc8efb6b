/*
 * Loads the history off the main thread and shows it. onPreExecute optionally shows the fragment's
 * loading view, the background step calls fragment.loadEntries, and onPostExecute hides the view
 * and calls populateList, which reads the fragment's groups field rather than the returned list.
 */
package com.lanreza.vmplayer.history;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

class HistoryLoadTask extends AsyncTask {

	final HistoryFragment fragment;
	final boolean showLoading;

	HistoryLoadTask(HistoryFragment fragment, boolean showLoading) {
		super();
		this.fragment = fragment;
		this.showLoading = showLoading;
	} 

	@Override
	protected Object doInBackground(Object[] arg0) {	 
		return loadEntries((String[])arg0);
	}

	@Override
	protected void onPostExecute(Object result) { 
		showEntries((List) result);
	}

	@Override
	protected void onPreExecute() {
		if (showLoading) {
			fragment.loadingView.setVisibility(View.VISIBLE);
		}
	}

	protected List loadEntries(String... params) {
		return fragment.loadEntries();
	}

	protected void showEntries(List result)  {
		if (showLoading) {
			fragment.loadingView.setVisibility(View.GONE);
		}
		// Exceptions while building the list are printed and swallowed, after the indicator is
		// already hidden.
		try {
			fragment.populateList();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
