/*
 * Supplies a fixed list of page fragments to a ViewPager by position.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private List pages;
	private Context context;

	public MainPagerAdapter(FragmentManager fm, Context context,
			List pages) {
		super(fm);
		this.context = context;
		// Copies the caller's list, so later changes to it do not reach the adapter.
		this.pages = new ArrayList();
		this.pages.clear();
		this.pages.addAll(pages);

	}

	// page fragment at the position
	@Override
	public Fragment getItem(int position) {
		// Elements are cast to Fragment; anything else throws ClassCastException.
		return this.pages == null ? null : (Fragment) pages.get(position);
	}

	// page count
	@Override
	public int getCount() {
		return this.pages == null ? 0 : this.pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every item as changed, so notifyDataSetChanged makes the pager
		// rebuild all pages.
		return POSITION_NONE;
	}

	// destroy item
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
