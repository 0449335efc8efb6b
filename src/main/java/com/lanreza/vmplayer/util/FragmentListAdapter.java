package com.lanreza.vmplayer.util;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentListAdapter extends android.support.v4.app.s {
    private ArrayList fragments;

    public FragmentListAdapter(android.support.v4.app.j fm, ArrayList fragments) {
        super(fm);
        // Keeps the caller's list itself, so later changes to it show in position lookups and
        // size.
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        // Throws for a position outside the list.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
