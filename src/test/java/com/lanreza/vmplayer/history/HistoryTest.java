/*
 * Tests the play history: the Recently tab of FrontEnd1 built from a history saved with
 * PlayHistoryStore, and the store's rules for order, saved positions, size and repeated urls. Each
 * test writes a HistoryList with saveNow and nulls PlayHistoryStore.current, so the next read
 * loads it from storage and not from the cached list. Entries get their time as an age before now,
 * so the Today, Yesterday and Earlier grouping depends on the clock. The last test pins the local
 * time zone to make the day boundary exact.
 */
package com.lanreza.vmplayer.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.FrontEnd1;
import com.lanreza.vmplayer.player.MediaPlayerController;
import com.lanreza.vmplayer.player.PlayerActivity;
import com.lanreza.vmplayer.player.PlayerDispatcher.PlayingType;
import com.lanreza.vmplayer.testutil.LocalServer;

import java.io.File;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The Recently tab on a play history the test makes, and the history store's rules. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * One day in milliseconds, 86,400,000; the L suffix makes the multiplication and products such
	 * as 3 * DAY long arithmetic.
	 */
	static final long DAY = 24 * 3600 * 1000L;

	static HistoryEntry entry(String name, String url, PlayingType type, long age, int position) {
		HistoryEntry e = new HistoryEntry(name, url, type);
		// The age is subtracted from the current time, so an age of 0 means played now.
		e.setTime(System.currentTimeMillis() - age);
		e.setPosition(position);
		return e;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void recentlyGroupsByDayResumesAndDeletes() throws Exception {
		try (FrontEnd1 app = new FrontEnd1()) {
			// The file is created so Clip survives the missing-file check; gone.mp4 is never
			// created.
			File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
			clip.createNewFile();
			HistoryList history = new HistoryList();
			history.getEntries().add(entry("Clip", clip.getPath(), PlayingType.PlayingType_Sdcard, 0, 95000));
			history.getEntries().add(entry("Show", "http://example.com/show.mp4", PlayingType.PlayingType_Online, DAY, 0));
			history.getEntries().add(entry("Old", "http://example.com/old.mp4", PlayingType.PlayingType_Online, 3 * DAY, 0));
			// Song is audio and Gone has no file, so both should be dropped, leaving one entry in
			// each of the three groups.
			history.getEntries().add(entry("Song", "/sdcard/song.mp3", PlayingType.PlayingType_Sdcard, 0, 0));
			history.getEntries().add(entry("Gone", "/sdcard/gone.mp4", PlayingType.PlayingType_Sdcard, 0, 0));
			PlayHistoryStore.saveNow(history);
			PlayHistoryStore.current = null;
			app.start();
			app.pager().setCurrentItem(1);
			ExpandableListView list = (ExpandableListView) app.tab(1, R.id.playHisEplistview);
			HistoryFragment recent = (HistoryFragment) app.page(1);
			// The adapter is filled asynchronously, so the test waits until the three day groups
			// are built.
			assertTrue(LocalServer.waitFor(() -> list.getExpandableListAdapter() != null && recent.groups.size() == 3));

			// audio entries and missing files are dropped; one entry a day
			String[] names = { "Today", "Yesterday", "Earlier" };
			for (int g = 0; g < 3; g++) {
				View group = list.getExpandableListAdapter().getGroupView(g, true, null, list);
				assertEquals(names[g], text(group, R.id.name));
				assertEquals("1", text(group, R.id.tip));
			}
			View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
			assertEquals("Clip", text(row, R.id.name));
			// 95000 ms is 95 s, one minute and 35 seconds, shown as "01:35".
			assertEquals("Last played:01:35", text(row, R.id.url));

			// a tap plays from the saved position
			list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
			Intent play = shadowOf(app.main).getNextStartedActivity();
			assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
			assertEquals(clip.getPath(), play.getData().toString());
			// The player controller receives the saved 95000 ms as its resume position.
			assertEquals(95000, (int) ReflectionHelpers.getField(MediaPlayerController.getInstance(), "resumePosition"));

			// Edit: select all, delete
			app.more(0);
			assertEquals(View.VISIBLE, app.tab(1, R.id.layDelete).getVisibility());
			app.tab(1, R.id.btnSelect).performClick();
			app.tab(1, R.id.btnDelete).performClick();
			assertEquals(View.GONE, app.tab(1, R.id.layDelete).getVisibility());
			// With every entry deleted, the first group's tip reads "No History".
			assertTrue(LocalServer.waitFor(() -> "No History".equals(text(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.tip))));
			PlayHistoryStore.current = null;
			HistoryList left = PlayHistoryStore.load();
			assertTrue(left == null || left.getEntries().isEmpty());
		}
	}

	@Test
	public void positionIsStoredForAnyEntryAndAFullListDropsTheOldest() {
		// AsyncTasks run inline, so the store's work is done before each assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		HistoryList history = new HistoryList();
		// 100 entries: V0 is the oldest (100 s old) and V99 the newest (1 s old).
		for (int i = 0; i < 100; i++)
			history.getEntries().add(entry("V" + i, "http://example.com/" + i, PlayingType.PlayingType_Online, (100 - i) * 1000L, 0));
		// saves keep the newest first
		PlayHistoryStore.saveNow(history);
		// saveNow reorders the list it is given, putting V99 first.
		assertEquals("V99", history.getEntries().get(0).getName());

		PlayHistoryStore.updateLastPosition("http://example.com/5", 42000);
		// The position is matched by url, so V5 gets it.
		assertEquals(42000, find("V5").getPosition());

		PlayHistoryStore.add(new HistoryEntry("New", "http://example.com/new", PlayingType.PlayingType_Online));
		// Adding to a full list of 100 keeps the size at 100 by dropping the oldest entry, V0.
		assertEquals(100, PlayHistoryStore.current.getEntries().size());
		assertTrue(find("V99") != null && find("New") != null);
		assertEquals(null, find("V0"));
		// the list holds one entry per url: playing one again moves it instead of adding it
		PlayHistoryStore.add(new HistoryEntry("V50 again", "http://example.com/50", PlayingType.PlayingType_Online));
		assertEquals(100, PlayHistoryStore.current.getEntries().size());
		// V50 is no longer found under its old name and "V50 again" is, with the size unchanged.
		assertFalse(find("V50 again") == null || find("V50") != null);
	}

	static HistoryEntry find(String name) {
		for (HistoryEntry e : PlayHistoryStore.current.getEntries())
			if (e.getName().equals(name))
				return e;
		return null;
	}

	@Test
	public void daysChangeAtLocalMidnightAndEqualTimesCompareEqual() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// now % DAY is the time since UTC midnight, so an offset of 60000 minus it puts local time
		// 60000 ms past midnight; for example, with 50,000,000 ms since midnight the offset is
		// -49,940,000.
		TimeZone.setDefault(new SimpleTimeZone((int) (60000 - now % DAY), "T")); // the local clock reads 00:01
		try (FrontEnd1 app = new FrontEnd1()) {
			HistoryList history = new HistoryList();
			// Played 120000 ms (two minutes) ago, which is one minute before local midnight, so
			// the entry belongs to yesterday.
			history.getEntries().add(entry("Late", "http://example.com/late.mp4", PlayingType.PlayingType_Online, 120000, 0));
			PlayHistoryStore.saveNow(history);
			PlayHistoryStore.current = null;
			List groups = new HistoryFragment().loadEntries();
			// Group 0, today, is empty and group 1, yesterday, holds the entry.
			assertEquals(0, ((List) groups.get(0)).size());
			assertEquals(1, ((List) groups.get(1)).size());
		} finally {
			TimeZone.setDefault(saved);
		}
		HistoryEntry a = entry("A", "http://example.com/a", PlayingType.PlayingType_Online, 0, 0);
		HistoryEntry b = entry("B", "http://example.com/b", PlayingType.PlayingType_Online, 0, 0);
		b.setTime(a.getTime());
		// Two entries with the same time compare as 0 rather than being ordered by some other
		// field.
		assertEquals(0, new PlayHistoryStore.HistoryComparator(true).compare(a, b));
	}
}
