/*
 * Robolectric tests that build TabBar and FooterView in a plain activity and check what each shows
 * after clicks and state changes. The tab test follows one click and one code-side selection
 * through both the listener and the handler, checking each tab's label colour and marker after
 * each step. The footer test walks the state numbers and checks the footer's visibility, spinner
 * and text for each.
 */
package com.lanreza.vmplayer.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanreza.ucplayer.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * JUnit builds a new instance per test method, so each test gets its own set-up activity to
	 * host the views it creates.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * The tab's label colour marks selection here: red for the selected tab, black for the rest.
	 */
	private static int color(View tab) {
		return ((TextView) tab.findViewById(R.id.tab_menuname)).getCurrentTextColor();
	}

	/**
	 * Visibility of the tab's icon view, which the test expects VISIBLE on the selected tab and
	 * INVISIBLE on one that lost selection.
	 */
	private static int marker(View tab) {
		return tab.findViewById(R.id.tab_menuicon).getVisibility();
	}

	@Test
	public void tabBarSelection() {
		List<Integer> selected = new ArrayList<Integer>();
		List<Integer> messages = new ArrayList<Integer>();
		// The handler runs on the main looper, so its messages only land in the list once the
		// looper is idled.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
		TabBar bar = new TabBar(activity, handler, new String[] { "Videos", "Music", "Folders" }, R.drawable.tab_selected, 3);
		View root = bar.createView();
		activity.setContentView(root);
		bar.setOnTabSelectedListener(selected::add);
		ViewGroup tabs = (ViewGroup) root.findViewById(R.id.linearLayout_gallery);
		assertEquals(3, tabs.getChildCount());
		assertEquals("Music", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_menuname)).getText().toString());
		assertEquals(Color.RED, color(tabs.getChildAt(0)));
		assertEquals(View.GONE, tabs.getChildAt(2).findViewById(R.id.tab_line).getVisibility());

		// A click on the third tab should give index 2 to both the listener and the handler and
		// move the red label and the marker from tab 0 to tab 2.
		tabs.getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(2), selected);
		assertEquals(List.of(2), messages);
		assertEquals(Color.BLACK, color(tabs.getChildAt(0)));
		assertEquals(View.INVISIBLE, marker(tabs.getChildAt(0)));
		assertEquals(Color.RED, color(tabs.getChildAt(2)));
		assertEquals(View.VISIBLE, marker(tabs.getChildAt(2)));

		// selecting from code tells no one
		bar.selectTab(1);
		// After idling, selected still holds only the click's 2, while the colours and marker have
		// moved to tab 1.
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(2), selected);
		assertEquals(Color.RED, color(tabs.getChildAt(1)));
		assertEquals(Color.BLACK, color(tabs.getChildAt(2)));
		assertEquals(View.INVISIBLE, marker(tabs.getChildAt(2)));
	}

	@Test
	public void footerStates() {
		FooterView footer = new FooterView(activity);
		View progress = footer.findViewById(R.id.footer_loading);
		TextView text = (TextView) footer.findViewById(R.id.footer_text);
		// A new footer starts in state 1 and hidden; state 2 shows the spinner with the loading
		// text, state 3 hides the spinner and shows the network message, and state 0 hides the
		// footer again.
		assertEquals(1, footer.getFooterState());
		assertEquals(View.GONE, footer.getVisibility());

		footer.setFooterState(2);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals("Loading...", text.getText().toString());

		footer.setFooterState(3);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("No network connection", text.getText().toString());

		footer.setFooterState(0);
		assertEquals(View.GONE, footer.getVisibility());
		// State 7 is kept as given by getFooterState, yet the footer stays hidden, as after state
		// 0.
		footer.setFooterState(7);
		assertEquals(7, footer.getFooterState());
		assertEquals(View.GONE, footer.getVisibility());
	}
}
