package com.lanreza.vmplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * View sizes, list heights, popups, text checks and time formats.
 */
public class ListViewUtil {

	public static int dipToPx(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** True when the Play Store app is installed. */
	public static boolean isAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The next three take one character. */
	public static boolean isLetter(String c) {
		return c.matches("[a-zA-Z]");
	}

	public static boolean isNumber(String c) {
		return c.matches("[0-9]");
	}

	public static boolean isSpecialChar(String c) {
		return !isLetter(c) && !isNumber(c);
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
	public static String formatTime(long ms) {
		long seconds = ms / 1000;
		long hours = seconds / 3600;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The clock, as "HH:mm". */
	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}

	/** True for a web address, with or without a scheme ("www.example.com"). */
	public static boolean isUrl(String text) {
		return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
	}

	/** The last segment of a path or URI, decoded: "file:///sdcard/My%20Song.mp3" gives "My Song.mp3". */
	public static String getFileName(String path) {
		return Uri.decode(path.substring(path.lastIndexOf('/') + 1));
	}

	/** Sets the list's height to that of all its rows, for a list inside a ScrollView. */
	public static void fitHeight(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = height + list.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		list.setLayoutParams(params);
	}

	public static void onGroupExpanded(ExpandableListView list, int group) {
		fitHeight(list);
	}

	public static void onGroupCollapsed(ExpandableListView list, int group) {
		fitHeight(list);
	}

	/** Shows content below the anchor; a touch outside or Back closes it. */
	public static PopupWindow showPopup(View anchor, View content, int width, int height) {
		PopupWindow popup = new PopupWindow(content, width, height, true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor);
		return popup;
	}
}
