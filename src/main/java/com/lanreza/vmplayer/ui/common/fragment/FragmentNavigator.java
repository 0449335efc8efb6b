/*
 * Wraps a FragmentManager to add or replace fragments in a container and to deliver events to
 * fragments. Each of the four transaction methods follows the same path: refuse when the manager
 * or fragment is null, then, under a lock shared by every navigator, refuse when the fragment is
 * already added or its tag is already known, otherwise build and commit a transaction, optionally
 * on the back stack. They return true only when a commit was issued; any exception is printed and
 * turned into false. dispatchEvent sends an event to one tagged fragment or to all active ones.
 */
package com.lanreza.vmplayer.ui.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanreza.ucplayer.R;

import java.util.List;

public class FragmentNavigator {
	private FragmentManager fragmentManager;
	/**
	 * Static, so one monitor serialises the check-and-commit of every navigator instance in the
	 * process.
	 */
	private static Object LOCK = new Object();

	public FragmentNavigator(FragmentManager manager) {
		fragmentManager = manager;
	}

	private void applySlideAnimation(FragmentTransaction transaction) {
		if (transaction != null) {
			// The same enter and exit animations serve both the push and the pop of the
			// transaction.
			transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
	
	public boolean addFragment(int layoutId, Fragment fragment, String tag, boolean intoStack) {
		if ((fragmentManager == null) || (fragment == null)) {
			return false;
		}

		boolean result = true;
		try {
			synchronized (LOCK) {
				// Both checks block duplicates: re-adding the same instance, or a second fragment
				// under a tag already in use, returns false with no transaction.
				if (!isFragmentAdded(fragment) && !hasTag(tag)) {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					applySlideAnimation(transaction);
					transaction.add(layoutId, fragment, tag);
					if (intoStack) {
						// A null back stack name; popBackStack later reverses this whole
						// transaction, including the add.
						transaction.addToBackStack(null);
					}
					transaction.commit();
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
	
	public boolean addFragmentWithAnimation(int layoutId, Fragment fragment, String tag, boolean intoStack, int enter, int exit, int popEnter, int popExit) {
		if ((fragmentManager == null) || (fragment == null)) {
			return false;
		}

		boolean result = true;
		try {
			synchronized (LOCK) {
				if (!isFragmentAdded(fragment) && !hasTag(tag)) {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.setCustomAnimations(enter, exit, popEnter, popExit);
					transaction.add(layoutId, fragment, tag);
					if (intoStack) {
						transaction.addToBackStack(null);
					}
					transaction.commit();
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public boolean replaceFragment(int layoutId, Fragment fragment, String tag, boolean intoStack) {
		if ((fragmentManager == null) || (fragment == null)) {
			return false;
		}

		boolean result = true;
		try {
			synchronized (LOCK) {
				if (!isFragmentAdded(fragment) && !hasTag(tag)) {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					applySlideAnimation(transaction);
					// replace removes every fragment currently in layoutId before adding this one.
					transaction.replace(layoutId, fragment, tag);
					if (intoStack) {
						transaction.addToBackStack(null);
					}
					transaction.commit();
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
	
	public boolean replaceFragmentWithAnimation(int layoutId, Fragment fragment, String tag, boolean intoStack, int enter, int exit, int popEnter, int popExit) {
		if ((fragmentManager == null) || (fragment == null)) {
			return false;
		}

		boolean result = true;
		try {
			synchronized (LOCK) {
				if (!isFragmentAdded(fragment) && !hasTag(tag)) {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					// Caller-supplied animation resources take the place of the default slide set.
					transaction.setCustomAnimations(enter, exit, popEnter, popExit);
					transaction.replace(layoutId, fragment, tag);
					if (intoStack) {
						transaction.addToBackStack(null);
					}
					transaction.commit();
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public boolean isFragmentAdded(Fragment fragment) {
		return (fragment == null) ? false : fragment.isAdded();
	}

	/**
	 * A null targetTag sends the event to every fragment that implements EventReceiver; otherwise
	 * targetTag is looked up as a tag and only that fragment receives it.
	 */
	public void dispatchEvent(final String action, final String targetTag,
			final int id, final Object o) {
		if (targetTag == null) {
			// r7 has no FragmentManager.getFragments(); its list is the manager's mActive field.
			List<Fragment> fragments;
			try {
				java.lang.reflect.Field active = fragmentManager.getClass().getDeclaredField("mActive");
				active.setAccessible(true);
				fragments = (List<Fragment>) active.get(fragmentManager);
			} catch (Exception e) {
				// If the field cannot be read, a broadcast is silently dropped.
				return;
			}
			for (Fragment f : fragments) {
				if (f instanceof EventReceiver) {
					((EventReceiver) f).onEvent(action, targetTag, id, o);
				}
			}
		} else {
			Fragment fragment = fragmentManager.findFragmentByTag(targetTag);
			if ((fragment != null)
					&& (fragment instanceof EventReceiver)) {
				((EventReceiver) fragment).onEvent(action, targetTag, id, o);
			}
		}
	}

	public boolean hasTag(String tag) {
		// True when the manager already holds a fragment under this tag.
		return fragmentManager.findFragmentByTag(tag) != null;
	}
}
