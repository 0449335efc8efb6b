/*
 * Base for the app's support-library fragments: onAttach caches the context, fragment manager,
 * arguments and a FragmentNavigator, then calls the subclass's initialize hook, so initialize can
 * already read arguments. onStart reports the fragment to the activity as OnFragmentStartListener.
 * Back presses pop the back stack and count as consumed; subclasses fill rootView in onCreateView
 * so findViewInRoot and setClickListener work.
 */
package com.lanreza.vmplayer.ui.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment implements BackHandler,
		EventReceiver {
	protected View rootView;
	protected String title;

	public Context context;
	public FragmentManager fragmentManager;
	public FragmentNavigator navigator;

	protected Bundle arguments;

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

		arguments = getArguments();

		navigator = new FragmentNavigator(fragmentManager);

		// Throws ClassCastException if the activity does not implement OnFragmentStartListener.
		listener = (OnFragmentStartListener) getActivity();

		// Runs last so subclasses see every field above already set.
		initialize();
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

	protected abstract void initialize();

	public String getTitle() {
		return title == null ? "Unknown" : title;
	}

	protected View findViewInRoot(int id) {
		return rootView == null ? null : rootView.findViewById(id);
	}

	/**
	 * Ids not found in rootView, or a null rootView, are skipped without error.
	 */
	protected void setClickListener(int id, View.OnClickListener clickListener) {
		View view = findViewInRoot(id);
		if (view != null) {
			view.setOnClickListener(clickListener);
		}
	}

	@Override
	public void onEvent(String action, String targetTag, int id, Object o) {

	}

	public void showLongToast(int stringId) {
		// Depends on the context from onAttach and on getResources, so call it while attached.
		Toast toast = Toast.makeText(context, getResources().getString(stringId),
				Toast.LENGTH_LONG);
		toast.show();
	}

	public void showShortToast(int stringId) {
		Toast toast = Toast.makeText(context, getResources().getString(stringId),
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public Bundle obtainArguments() {
		// Reuses the Bundle already set on the fragment, wiping its keys; when there is none, the
		// new Bundle takes effect only once passed to setArguments.
		Bundle args = getArguments();
		if (args == null)
			args = new Bundle();
		else
			args.clear();
		return args;
	}
}
