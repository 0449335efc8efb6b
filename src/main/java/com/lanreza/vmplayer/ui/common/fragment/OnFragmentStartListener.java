/*
 * Implemented by the host activity to be told when a base fragment or dialog starts.
 */
package com.lanreza.vmplayer.ui.common.fragment;

import android.support.v4.app.Fragment;

public interface OnFragmentStartListener {
	public void onFragmentStarted(Fragment fragment);
}
