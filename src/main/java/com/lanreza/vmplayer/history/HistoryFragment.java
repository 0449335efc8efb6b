/*
 * Shows the play history in three day groups and lets the user select and delete entries. Creating
 * the view starts a HistoryLoadTask, whose background step calls loadEntries to read the store and
 * split entries by day, and whose main-thread step calls populateList to build the adapter. The
 * fields entries, groups, selectMode, adapter and activity are shared with the adapter, the load
 * task and ChildClickListener. Selection lives on the HistoryEntry objects themselves, and
 * deleting edits the store's own list before saving it and reloading.
 */
package com.lanreza.vmplayer.history;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment implements View.OnClickListener {

	View loadingView;

	private ExpandableListView listView;

	/**
	 * Order has to match the lists loadEntries builds: today, yesterday, earlier; getGroupView
	 * styles groups by position too.
	 */
	private String[] groupTitles = { "Today", "Yesterday", "Earlier"  }; 

	HistoryAdapter adapter;

	/**
	 * Three lists built by loadEntries off the main thread and handed to the adapter; replaced on
	 * every load.
	 */
	List groups = null;

	private List<HistoryEntry> entries;
	private HistoryList store;

	private View deleteLayout;
	private Button selectButton;
	private Button deleteButton;
	private boolean allSelected = false;
	/**
	 * Read by ChildClickListener to choose between toggling selection and playing.
	 */
	boolean selectMode = false;
	/**
	 * Lets refresh start a load only while a view exists, between onCreateView and onDestroyView.
	 */
	private boolean viewAttached = false;

	Activity activity;

	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)  {

		View v = inflater.inflate(R.layout.play_history_fragment, container,
				false);

		this.viewAttached = true;
		this.loadingView = v.findViewById(R.id.loadingProgressBar);

		listView = (ExpandableListView) v.findViewById(R.id.playHisEplistview);

		deleteLayout = v.findViewById(R.id.layDelete);
		selectButton = (Button) v.findViewById(R.id.btnSelect);
		selectButton.setOnClickListener( this);

		deleteButton = (Button) v.findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener( this);

		// The first load runs without the loading indicator.
		this.loadData(false);

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.viewAttached = false;
	}

	public void refresh(boolean b) {
		if (this.viewAttached) {
			this.loadData(b);
		}
	}

	private void loadData(boolean showLoadingIndicator)  {
		HistoryLoadTask task = new HistoryLoadTask(this,
				showLoadingIndicator);
		// A new task runs for each call; the task ignores its arguments.
		task.execute(new String[0]);
	}

	final List loadEntries() {
		groups = new ArrayList();

		List<HistoryEntry> data_today = new ArrayList<HistoryEntry>();
		List<HistoryEntry> data_yesterday = new ArrayList<HistoryEntry>();
		List<HistoryEntry> data_earlier = new ArrayList<HistoryEntry>();

		long today=PlayHistoryStore.getToday();
		store = PlayHistoryStore.load();
		// When nothing is stored, entries keeps its previous value and the three groups stay
		// empty.
		if (store != null && store.getEntries() != null) {
			entries = store.getEntries();
			
			// Example: if today is day 19000, an entry on day 18999 goes to yesterday and one on
			// day 18990 to earlier.
			for (HistoryEntry dt : entries) {
				// entry time is in milliseconds, compare by day number
				long ldt = PlayHistoryStore.getDay(dt.getTime());
				// Both sides count whole days in local time, so groups change at local midnight.
				if (ldt == today) {
					data_today.add(dt);
				} else if (ldt == (today - 1)) {
					data_yesterday.add(dt);
				} else {
					data_earlier.add(dt);
				}
			}
		}

		// Added in title order so indexes 0, 1 and 2 line up with groupTitles.
		groups.add(data_today);
		groups.add(data_yesterday);
		groups.add(data_earlier);
		
		return groups;
	}

	final void populateList() {
 
		// A new adapter is made per load, restoring the current select mode so a reload keeps the
		// selection icons.
		adapter = new HistoryAdapter(activity, groupTitles, groups); 
		adapter.setSelectMode(selectMode);
		listView.setAdapter(adapter); 
		
		for (int i=0; i < groupTitles.length; i++) {
			listView.expandGroup(i);
		}

		listView.setOnChildClickListener(new ChildClickListener(this));
	}

	/**
	 * One pass over all entries: b stays true only if every entry is selected (also for an empty
	 * list) and i counts the selected ones, e.g. 2 of 5 selected gives "Select All" and
	 * "Delete(2)".
	 */
	final void updateButtons() {
		boolean b = true;
		int i = 0;
		for (HistoryEntry cc : entries) {
			if (b) {
				if (!cc.isSelected())
					b = false;
			}
			if (cc.isSelected())
				i = i + 1;
		}

		if (b) {// all are true
			allSelected = true;
			selectButton.setText("UnSelect All");
		} else {
			allSelected = false;
			selectButton.setText("Select All");
		}

		if (i > 0) {
			deleteButton.setText("Delete(" + i + ")");
		} else {
			deleteButton.setText("Delete");
		}

	}

	/**
	 * Returns false and changes nothing until populateList has created the adapter. Turning the
	 * mode on shows the delete bar only when entries exist; turning it off hides the bar and
	 * clears every selection.
	 */
	public boolean setSelectMode(boolean selectMode) {
		boolean res = false;
		if (adapter != null) {
			res = true;
			this.selectMode = selectMode;
			if (this.selectMode) {
				if (entries == null || entries.isEmpty()) {
										 
				} else { 
					deleteLayout.setVisibility(View.VISIBLE);
				}
			} else {
				deleteLayout.setVisibility(View.GONE);
				this.setAllSelected(false);
			}
			adapter.setSelectMode(this.selectMode);
			adapter.notifyDataSetChanged();
		}

		return res;
	}

	/**
	 * Sets every entry's flag to b and writes both labels directly; with 3 entries, true gives
	 * "Delete(3)". Does nothing if no entries were ever loaded.
	 */
	private void setAllSelected(boolean b) {
		if (entries != null) {
			allSelected = b;
			for (HistoryEntry c : entries) {
				c.setSelected(b);
			}

			adapter.notifyDataSetChanged();

			if (allSelected) {
				selectButton.setText("UnSelect All");
				deleteButton.setText("Delete(" + entries.size() + ")");
			} else {
				selectButton.setText("Select All");
				deleteButton.setText("Delete");
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v == selectButton) {
			setAllSelected(!allSelected);
		} else if (v == deleteButton) {
			if (entries != null) {
				boolean res = false;
				// i steps back after each removal so the element that shifts into slot i is
				// checked next; with selected entries at 1 and 2, removing 1 moves the other to 1,
				// which is then examined.
				for (int i = 0; i < entries.size(); i++) {
					HistoryEntry c = (HistoryEntry) entries.get(i);
					if (c.isSelected()) {
						entries.remove(i);
						res = true;
						i--;
					}
				}

				if (res) {
					Toast.makeText(activity, "Delete success", Toast.LENGTH_LONG).show();
					// Saves the store object whose list was just edited, leaves edit mode in the
					// main menu, then reloads with the indicator.
					PlayHistoryStore.saveAsync(store);
					BaseApplication.getInstance().getMainActivity().getMenuScreen().setEditMode(false);
					loadData(true);
				} else {
					Toast.makeText(activity, "Please select a history", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
