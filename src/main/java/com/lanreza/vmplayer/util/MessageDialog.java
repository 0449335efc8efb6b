/*
 * Shows a modal dialog with a title, an optional message and one or two buttons, and reports
 * button taps to a caller-supplied listener. The constructor only stores the texts and builds the
 * dialog; show inflates and fills the layout each time it runs, reading the public fields then.
 * Both buttons share onClick, which dispatches by view id.
 */
package com.lanreza.vmplayer.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanreza.ucplayer.R;

public class MessageDialog implements View.OnClickListener {
	public interface Listener {
		void onBackPressed(MessageDialog dialog);

		void onPositiveClick(MessageDialog dialog);

		void onNegativeClick(MessageDialog dialog);
	}

	private Dialog dialog;
	Listener listener = null;

	public String title;
	public String positiveText;
	public String negativeText;
	public String message;
	public Boolean showNegative;

	public MessageDialog(String title, String message, Boolean showNegative, String positiveText, String negativeText,
			Activity activity) {
		this.title = title;
		this.message = message;
		this.showNegative = showNegative;
		this.positiveText = positiveText;
		this.negativeText = negativeText;

		// Neither the back key's default cancel nor a touch outside closes the dialog.
		this.dialog = new BackKeyDialog(this, activity, R.style.message_dialog, this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show(Listener listener) {
		if (dialog != null) {
			this.listener = listener;
			dialog.show();
			// The layout is set after show, so each show call inflates a fresh layout and binds
			// the current field values.
			dialog.setContentView(R.layout.message_dialog);

			TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
			titleTextView.setText(this.title);

			TextView messageTextView = (TextView) dialog.findViewById(R.id.message);
			// Only null hides the message; an empty string leaves an empty, visible view.
			if (message == null) {
				messageTextView.setVisibility(View.GONE);
			} else {
				messageTextView.setText(this.message);
			}

			Button btnPositive = (Button) dialog.findViewById(R.id.btn_positive);
			btnPositive.setText(this.positiveText);
			btnPositive.setOnClickListener(this);

			Button btnNegative = (Button) dialog.findViewById(R.id.btn_negative);
			btnNegative.setText(this.negativeText);
			btnNegative.setOnClickListener(this);

			// The negative button gets its text and click handler either way; only false hides it.
			if (showNegative == false) {
				btnNegative.setVisibility(View.GONE);
			}

			Window window = dialog.getWindow();

			WindowManager.LayoutParams wlp = window.getAttributes();
			window.setGravity(Gravity.CENTER_HORIZONTAL);
			window.setAttributes(wlp);
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Taps on other views are ignored, and with no listener a tap neither reports nor closes the
	 * dialog.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_positive) {
			if (listener != null) {
				listener.onPositiveClick(this);
			}
		} else if (id == R.id.btn_negative) {
			if (listener != null) {
				listener.onNegativeClick(this);
			}
		}

	}
}
