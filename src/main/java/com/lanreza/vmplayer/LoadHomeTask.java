/*
 * Loads the home screen's video list off the UI thread with a spinner shown, then builds the tabs
 * and pages on the UI thread. It starts a storage scan if none is recorded or the last one is over
 * six hours old, then begins listening for music events.
 */
package com.lanreza.vmplayer;

import android.os.AsyncTask;
import android.view.View;

import com.lanreza.vmplayer.util.AppConfig;

import java.util.List;

class LoadHomeTask extends AsyncTask<String, Integer, List> {
	final HomeView home;

	LoadHomeTask(HomeView view) {
		home = view;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		home.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	protected List doInBackground(String... arg0) {
		return home.loadItems();
	}

	@Override
	protected void onPostExecute(List result) {
		home.loadingView.setVisibility(View.GONE);
		
		// init tabs
		home.setupTabBar();
		// The tabs are built before any scan starts, so the scan's final refreshVideos finds the
		// fragments.
		home.setupViewPager();

		long lastScanTime = AppConfig.getLong("scanning_time");
		long now = System.currentTimeMillis();
		// -1 means no scan time was ever stored.
		if(lastScanTime==-1){
			home.startScan();
		} else if((now-lastScanTime)/(60*60*1000) > 6){
			home.startScan();
		}
		
		// register music receiver
		home.registerMusicReceiver();
	}
}
