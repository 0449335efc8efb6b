package com.lanreza.vmplayer.ui.module.main.lists.feedback;

import android.view.View;
import android.widget.RadioButton;

/**
 * Lets an option be unchecked by a second click, so the options act as independent toggles.
 * The Boolean tag, not the button, decides the next state.
 */
class OptionClickListener implements View.OnClickListener {

	final FeedbackFragment fragment;
	final RadioButton button;

	OptionClickListener(FeedbackFragment fragment, RadioButton button) {
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		boolean isChecked = (Boolean) button.getTag();
		button.setChecked(!isChecked);
		button.setTag(!isChecked);
	}
}
