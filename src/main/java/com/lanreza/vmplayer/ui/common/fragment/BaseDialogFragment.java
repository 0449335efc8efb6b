/*
 * Dialog version of BaseFragment: on attach it caches the activity as context, the fragment
 * manager and a navigator built on it, and casts the activity to OnFragmentStartListener, which
 * then hears about every onStart. Back presses pop the back stack and are reported as consumed.
 * Subclasses set rootView so the lookup and click helpers can find views; unlike BaseFragment it
 * keeps no arguments and has no initialize hook.
 */
package com.lanreza.vmplayer.ui.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

public abstract class BaseDialogFragment extends android.support.v4.app.DialogFragment implements BackHandler,
		EventReceiver {
	protected View rootView;
	protected String title;

	protected Context context;
	protected FragmentManager fragmentManager;
	protected FragmentNavigator navigator;

	protected OnFragmentStartListener listener;

	// ********************************************//
	// Implement Methods
	// ********************************************//
	@Override
	public boolean onBackPressed() {
		fragmentManager.popBackStack();
		return true;
	}

	@Override
	public boolean canExit() {
		return true;
	}

	// ********************************************//
	// Override Methods
	// ********************************************//

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		context = getActivity();

		fragmentManager = getFragmentManager();

		navigator = new FragmentNavigator(fragmentManager);

		// The cast throws ClassCastException if the hosting activity does not implement
		// OnFragmentStartListener.
		listener = (OnFragmentStartListener) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();

		if (listener != null) {
			listener.onFragmentStarted(this);
		}
	}

	// ********************************************//
	// Tool Methods
	// ********************************************//

	public String getTitle() {
		return title == null ? "Unknown" : title;
	}

	protected View findViewInRoot(int id) {
		// Returns null until a subclass has set rootView, so setClickListener treats every id as
		// missing until then.
		return rootView == null ? null : rootView.findViewById(id);
	}

	protected void setClickListener(int id, View.OnClickListener clickListener) {
		View view = findViewInRoot(id);
		if (view != null) {
			view.setOnClickListener(clickListener);
		}
	}

	@Override
	public void onEvent(String action, String targetTag, int id, Object o) {

	}

	// shows the dialog only when it is not already added
	@Override
	public void show(FragmentManager manager, String s) {
		if (!isAdded()) {
			super.show(manager, s);
		}
	}

	public Bundle obtainArguments() {
		// Any previous keys are cleared; a newly made Bundle takes effect only once the caller
		// passes it to setArguments.
		Bundle args = getArguments();
		if (args == null)
			args = new Bundle();
		else
			args.clear();
		return args;
	}
}
