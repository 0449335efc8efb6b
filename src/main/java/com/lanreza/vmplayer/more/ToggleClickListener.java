/*
 * Lets a feedback radio button be unchecked: each click flips the state kept in the button's tag
 * and applies it.
 */
package com.lanreza.vmplayer.more;

import android.view.View;
import android.widget.RadioButton;

class ToggleClickListener
        implements View.OnClickListener {

    final FeedbackPage page;
    final RadioButton button;

    ToggleClickListener(FeedbackPage page, RadioButton button) {
        this.page = page;
        this.button = button;
    }

    public void onClick(View v) {
        // The tag is read instead of isChecked, because the button's own click has already checked
        // it before this runs.
        boolean isChecked = (Boolean) button.getTag();
        button.setChecked(!isChecked);
        button.setTag(!isChecked);
    }
}
