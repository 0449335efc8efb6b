package com.lanreza.vmplayer.ui.module.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.j;
import android.support.v4.app.q;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends q {

	private List pages;
	private Context context;

	public MainPagerAdapter(j fm, Context context,
			List pages) {
		super(fm);
		this.context = context;
		// The adapter keeps its own copy, so the caller's list can change without affecting the
		// page count.
		this.pages = new ArrayList();
		this.pages.clear();
		this.pages.addAll(pages);

	}

	// page fragment at the position
	@Override
	public Fragment a(int position) {
		// A position outside 0..size-1 throws from List.get.
		return this.pages == null ? null : (Fragment) pages.get(position);
	}

	// page count
	@Override
	public int b() {
		return this.pages == null ? 0 : this.pages.size();
	}

	// item position: -2 is POSITION_NONE
	@Override
	public int a(Object object) {
		// Every page is treated as changed, so all pages are rebuilt when a data set change is
		// reported.
		return -2;
	}

	// destroy item
	@Override
	public void a(ViewGroup container, int position, Object object) {
		super.a(container, position, object);
	}
}
