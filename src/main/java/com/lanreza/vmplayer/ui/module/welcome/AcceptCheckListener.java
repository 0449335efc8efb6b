/*
 * Ties the accept button to the privacy checkbox: checking it enables the button with black text,
 * and unchecking it disables the button with grey text.
 */
package com.lanreza.vmplayer.ui.module.welcome;

import android.content.res.Resources;
import android.widget.Button;
import android.widget.CompoundButton;

import com.lanreza.ucplayer.R;

class AcceptCheckListener implements CompoundButton.OnCheckedChangeListener {
	final WelcomeActivity activity;

	final Button button;

	final Resources resources;

	AcceptCheckListener(final WelcomeActivity activity, final Button button, final Resources resources) {
		this.activity = activity;
		this.button = button;
		this.resources = resources;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Runs only when the checked state changes, so WelcomeActivity sets the initial black text
		// itself.
		if (isChecked) {
			button.setTextColor(resources.getColor(R.color.black));
			button.setEnabled(true);
		} else {
			button.setTextColor(resources.getColor(R.color.cgray));
			button.setEnabled(false);
		}
	}
}
