/*
 * Base for fragments that report numbered actions to an optional listener and, unless the
 * "ManualClose" argument is true, pop themselves off the back stack after each action.
 */
package com.lanreza.vmplayer.ui.common.fragment;

import android.view.View;

public abstract class BaseClickableFragment extends BaseFragment implements
		View.OnClickListener {
	protected OnActionListener actionListener;
	protected boolean manualClose;

	public void setActionListener(OnActionListener listener) {
		actionListener = listener;
	}

	@Override
	protected void initialize() {
		if (arguments != null) {
			// A missing key reads as false, so auto-closing is the default.
			manualClose = arguments.getBoolean("ManualClose");
		}
	}

	protected void notifyAction(int action) {
		if (actionListener != null) {
			actionListener.onAction(action);
		}

		// With manualClose false, every action ends with fragmentManager.popBackStack(), after the listener
		// has run.
		if (!manualClose) {
			fragmentManager.popBackStack();
		}
	}

	public interface OnActionListener {
		public void onAction(int action);
	}
}
