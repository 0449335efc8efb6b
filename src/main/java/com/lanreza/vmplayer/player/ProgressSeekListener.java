/*
 * Links the controller's seek bar to the player. User drags seek at once and update the time
 * label. Touch start and end suspend and then restore the controller's auto-hide.
 */
package com.lanreza.vmplayer.player;

import android.widget.SeekBar;

import com.lanreza.vmplayer.util.ListViewUtil;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PlayerControllerView view;

	ProgressSeekListener(PlayerControllerView view) {
		this.view = view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (view.player != null && fromUser) {
			long duration = view.player.getDuration();
			// Progress is per-mille of duration. For example, progress 250 on 200000 ms seeks to
			// 50000 ms.
			long newposition = (duration * progress) / 1000L;
			view.player.seekTo((int) newposition);

			if (view.currentTimeView != null) {
				view.currentTimeView.setText(ListViewUtil.formatTime(newposition));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// A one-hour show delay and removing pending message 2 keep the controls visible while
		// dragging.
		view.showDelayed(3600000);
		view.seeking = true;
		view.hideHandler.removeMessages(2);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		view.seeking = false;
		view.updateProgress();
		view.updatePlayButton();
		view.show();
		// Once the drag ends, progress and the play button are refreshed before message 2 is sent
		// again.
		view.hideHandler.sendEmptyMessage(2);
	}
}
