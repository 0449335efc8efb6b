/*
 * On expand, calls ListViewUtil.onGroupExpanded and, when the last group opens, queues
 * ScrollToBottomTask.
 */
package com.lanreza.vmplayer.fullmovie;

import android.os.Handler;
import android.widget.ExpandableListView;

import com.lanreza.vmplayer.util.ListViewUtil;

class ResourceGroupExpandListener implements
		ExpandableListView.OnGroupExpandListener {
	final MovieDetailPage page;

	ResourceGroupExpandListener(MovieDetailPage page) {
		this.page = page;
	}

	@Override
	public void onGroupExpand(int i) {
		ListViewUtil.onGroupExpanded(page.resourceList, i);
		// Posted to the handler rather than run directly, so the scroll happens after this
		// callback returns.
		if (i == page.resources.size() - 1) {
			(new Handler()).post(new ScrollToBottomTask(this));
		}
	}
}
