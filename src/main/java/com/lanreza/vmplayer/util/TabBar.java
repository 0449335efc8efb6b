/*
 * Builds a horizontally scrolling row of tabs, one per title, and tracks which tab is selected.
 * The constructor splits the screen width evenly among itemCount slots. createView then inflates
 * the layout and each tab, and it must run before onClick or selectTab, which use the views it
 * creates. A click shows the tapped tab's icon and colors its label, scrolls the tab toward the
 * middle of the screen, sends its index to the handler and tells the listener. selectTab does the
 * same marking and scrolling but sends no notification.
 */
package com.lanreza.vmplayer.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanreza.ucplayer.R;

/**
 * A horizontally scrolling tab bar.
 */
public class TabBar implements View.OnClickListener {
	private Context context = null;
	private Handler handler = null;
	private LinearLayout container = null;
	HorizontalScrollView scrollView = null;
	String[] titles = null;
	private int previousIndex = 0;
	private int currentIndex = 0;
	private int normalColor = Color.BLACK;
	private int selectedColor = Color.RED;
	private ImageView[] icons = null;
	private TextView[] labels = null;
	private OnTabSelectedListener listener;
	private Handler innerHandler = new TabHandler(this);
	private int screenWidth;
	int itemWidth;
	private int iconRes;

	/**
	 * @param handler
	 *            receives the index of each clicked tab
	 * @param itemCount
	 *            number of tabs sharing the screen width
	 */
	public TabBar(Context context, Handler handler, String[] titles, int iconRes,
	              int itemCount) {
		this.context = context;
		this.handler = handler;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// Integer division: a 1080-pixel screen with 4 items gives 270 pixels per tab, and an
		// itemCount of 0 throws ArithmeticException.
		itemWidth = screenWidth / itemCount;
		this.titles = titles;
		this.iconRes = iconRes;
	}

	public View createView() {
		// Every tab shares this one LayoutParams object, so all tabs get the same width and a 40
		// dp height.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
		layoutParams.width = itemWidth;
		layoutParams.height = ListViewUtil.dipToPx(40, context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.tab, null);
		scrollView = (HorizontalScrollView) rootView;
		container = (LinearLayout) rootView.findViewById(R.id.linearLayout_gallery);
		icons = new ImageView[titles.length];
		labels = new TextView[titles.length];
		for (int position = 0; position < titles.length; position++) {
			View tabItemView = inflater.inflate(R.layout.tab_item, null);
			tabItemView.setLayoutParams(layoutParams);
			TextView label = (TextView) tabItemView.findViewById(R.id.tab_menuname);
			label.setTextColor(normalColor);
			label.setText(titles[position]);
			ImageView icon = (ImageView) tabItemView.findViewById(R.id.tab_menuicon);
			icon.setBackgroundResource(iconRes);
			icon.setVisibility(View.INVISIBLE);
			// The position stored as the tag is how onClick recovers which tab was tapped.
			tabItemView.setTag(position);
			container.addView(tabItemView, position);
			tabItemView.setOnClickListener(this);
			if (position == 0) {
				icon.setVisibility(View.VISIBLE);
				label.setTextColor(selectedColor);
			}
			// The last tab's divider line is hidden so that no divider trails after the final tab.
			if (position == titles.length - 1) {
				View tabLine = tabItemView.findViewById(R.id.tab_line);
				tabLine.setVisibility(View.GONE);
			}
			icons[position] = icon;
			labels[position] = label;
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		previousIndex = currentIndex;
		currentIndex = index;
		if (handler != null) {
			// The index becomes the message's what code, so the handler gets 0 for the first tab,
			// 1 for the second and so on.
			handler.sendEmptyMessage(index);
		}
		updateSelection(index);
		int width = icons[0].getWidth();
		// Aims to center the tapped tab on screen, using the first icon's width as the step per
		// tab. With an icon 270 wide, a 1080 screen and itemWidth 270, index 3 gives 810 - 540 +
		// 135 = 405. The scroll view clamps a negative target to 0.
		scrollView.smoothScrollTo(width * index - screenWidth / 2 + itemWidth / 2, 0);
		if (listener != null) {
			listener.onTabSelected(index);
		}
	}

	/**
	 * Resets every icon and label, then highlights only index, so exactly one tab looks selected.
	 */
	private void updateSelection(int index) {
		for (ImageView icon : icons) {
			icon.setVisibility(View.INVISIBLE);
		}
		for (TextView label : labels) {
			label.setTextColor(normalColor);
		}
		icons[index].setVisibility(View.VISIBLE);
		labels[index].setTextColor(selectedColor);
	}
	/**
	 * Moves the selection from code; neither the handler nor the listener is told.
	 */
	public void selectTab(int index){
		previousIndex = currentIndex;
		currentIndex = index;
		updateSelection(index);
		int width = icons[0].getWidth();
		scrollView.smoothScrollTo(width * index - screenWidth / 2 + itemWidth / 2, 0);
	}
	
	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int position);
	}
}
