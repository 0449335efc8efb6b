/*
 * Ties a button's enabled state to a check box. When checked, the button is enabled with black
 * text, and when unchecked it is disabled with gray text.
 */
package com.lanreza.vmplayer;

import android.content.res.Resources;
import android.widget.Button;
import android.widget.CompoundButton;

import com.lanreza.ucplayer.R;

class ToggleEnableListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final WelcomeActivity activity;
	final Button button;
	final Resources resources;

	ToggleEnableListener(WelcomeActivity act, Button btn, Resources res) {
		activity = act;
		button = btn;
		resources = res;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// The text color is changed along with the enabled state, so a disabled button also looks
		// disabled.
		if (isChecked) {
			button.setTextColor(resources.getColor(R.color.black));
			button.setEnabled(true);
		} else {
			button.setTextColor(resources.getColor(R.color.cgray));
			button.setEnabled(false);
		}
	}
}
