/*
 * Pager adapter backed by the caller's list, which it keeps by reference, so later changes to that
 * list change the pages. Each element must be a Fragment because getItem casts it, and a position
 * past the end throws IndexOutOfBoundsException.
 */
package com.lanreza.vmplayer.util;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private ArrayList fragments;

    public FragmentListAdapter(android.support.v4.app.FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
