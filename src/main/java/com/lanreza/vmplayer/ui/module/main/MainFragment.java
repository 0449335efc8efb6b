/*
 * Home screen fragment with two swipeable pages, MineFragment at index 0 and OnlineFragment at
 * index 1, shown through MainPagerAdapter, plus tab labels and buttons. Tab taps move the pager
 * and log analytics; swipes arrive through onPageSelected; both recolour the tabs so the selected
 * one is white and the other grey. The more button opens a single reused MoreFragment over the
 * whole root layout with a back stack entry.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.module.main.lists.MineFragment;
import com.lanreza.vmplayer.ui.module.main.online.OnlineFragment;
import com.lanreza.vmplayer.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements
		android.support.v4.view.ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private MainPagerAdapter pagerAdapter;
	private List pages;
	private TextView mineTab;
	private TextView onlineTab;
	private com.lanreza.vmplayer.ui.module.main.MoreFragment moreFragment;

	/* Module fragment */
	private MineFragment mineFragment;
	private com.lanreza.vmplayer.ui.module.main.online.OnlineFragment onlineFragment;

	/**
	 * The title is also the tag MainActivity registers this fragment under.
	 */
	public MainFragment() {
		title = "MainFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, container, false);

		initViews();
		onViewsReady();

		return rootView;
	}

	@Override
	protected void initialize() {

	}

	protected void initViews() {
		mineTab = (TextView) findViewInRoot(R.id.tv_tab_mine);
		onlineTab = (TextView) findViewInRoot(R.id.tv_tab_online);
		setClickListener(R.id.tv_tab_mine, this);
		setClickListener(R.id.tv_tab_online, this);
		setClickListener(R.id.ib_more, this);
		setClickListener(R.id.ib_search, this);

		pages = new ArrayList();
		mineFragment = new MineFragment();
		onlineFragment = new OnlineFragment();
		pages.add(mineFragment);
		pages.add(onlineFragment);

		viewPager = (ViewPager) findViewInRoot(R.id.vp_module);
		// Passing fragmentManager means the page fragments share the activity-level manager with
		// this fragment rather than living in its child manager.
		pagerAdapter = new MainPagerAdapter(fragmentManager, context, pages);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
		// Page 0 is coloured once here; later selections update colours via onPageSelected or
		// selectTab.
		viewPager.setCurrentItem(0);
		updateTabColors(0);
	}

	protected void onViewsReady() {

	}

	// page scroll state changed
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// page scrolled
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	// page selected
	@Override
	public void onPageSelected(int position) {
		// Positions beyond 1 do nothing, matching the two pages built in initViews.
		switch (position) {
		case 0:
			updateTabColors(0);
			break;

		case 1:
			updateTabColors(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_mine: {
			selectTab(0);
		}
			break;

		case R.id.tv_tab_online: {
			selectTab(1);
		}
			break;

		case R.id.ib_more: {
			// Created once and reused; if it is still added, the navigator refuses and returns
			// false, so repeated taps do not stack copies.
			if (moreFragment == null) {
				moreFragment = new com.lanreza.vmplayer.ui.module.main.MoreFragment();
			}
			// Replacing in rl_root with a back stack entry lets back or popBackStack bring the
			// home screen back.
			navigator.replaceFragment(R.id.rl_root, moreFragment,
					moreFragment.getTitle(), true);
			Analytics.getInstance().log("click", "region", "more");
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Tab taps call updateTabColors directly; when the page actually changes, setCurrentItem also
	 * fires onPageSelected, which sets the same colours again.
	 */
	private void selectTab(int current) {
		switch (current) {
		case 0:
			viewPager.setCurrentItem(0);
			updateTabColors(0);
			Analytics.getInstance().log("click", "region", "mine");
			break;

		case 1:
			viewPager.setCurrentItem(1);
			updateTabColors(1);
			Analytics.getInstance().log("click", "region", "online");
			break;

		default:
			break;
		}
	}

	private void updateTabColors(int current) {
		switch (current) {
		case 0:
			mineTab.setTextColor(Color.WHITE);
			// Unselected tabs use the grey #8e8e93; only cases 0 and 1 change anything.
			onlineTab.setTextColor(Color.parseColor("#8e8e93"));
			break;

		case 1:
			mineTab.setTextColor(Color.parseColor("#8e8e93"));
			onlineTab.setTextColor(Color.WHITE);
			break;

		default:
			break;
		}
	}

}
