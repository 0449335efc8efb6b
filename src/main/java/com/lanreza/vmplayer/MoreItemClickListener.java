/*
 * Handles a choice in the home "more" popup: it closes the popup, then enters edit mode, opens the
 * share dialog, the feedback page or the about page.
 */
package com.lanreza.vmplayer;

import android.view.View;
import android.widget.AdapterView;

import com.lanreza.vmplayer.more.AboutPage;
import com.lanreza.vmplayer.more.FeedbackPage;
import com.lanreza.vmplayer.more.ShareHelper;

class MoreItemClickListener implements AdapterView.OnItemClickListener {
	final HomeView home;

	MoreItemClickListener(HomeView h) {
		home = h;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(home.morePopup != null && home.morePopup.isShowing()){
			home.morePopup.dismiss();
		}
		
		// Positions follow the order of HomeView.moreTitles: Edit, Share APP, Feedback, About Us.
		if (position == 0) {
			home.setEditMode(true);
		} else if (position == 1) {
			new ShareHelper(home.activity, ShareHelper.ShareSource.app.toString()).showShareDialog("menu");
		} else if (position == 2) {
			new FeedbackPage(home.activity).popScreen(true);
		} else if (position == 3) {
			new AboutPage(home.activity).popScreen(true);
		}
	}
}
