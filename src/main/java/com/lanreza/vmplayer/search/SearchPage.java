/*
 * Search screen built from a text box, a hot-keyword list, a history/suggestion list and a two-tab
 * ViewPager of result fragments. The constructor wires the views and listeners, requests hot
 * keywords for "movie" and "music", shows stored history, and builds the tab bar before the pager.
 * refreshPanel chooses which of the two lists is visible from panelState, and every user action
 * sets panelState before calling it. search() opens the browser for a URL, or otherwise sends the
 * keyword to both tab fragments; either way it adds the keyword to SearchHistory.
 */
package com.lanreza.vmplayer.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ButtonScreen;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.FormatUtils;
import com.lanreza.vmplayer.util.FragmentListAdapter;
import com.lanreza.vmplayer.util.ListViewUtil;
import com.lanreza.vmplayer.util.TabBar;

import java.util.ArrayList;
import java.util.List;

public class SearchPage extends ButtonScreen {
    EditText searchInput;
    ImageButton clearButton;
    Button searchButton;
    /**
     * Last list returned by SearchHistory; it is reassigned after each search so the history panel
     * includes the new keyword.
     */
    List historyItems;
    // 1: hot keywords shown, 2: history list shown, 3: neither (results shown)
    int panelState = 1;
    private ListView hotListView;
    ListView historyListView;
    /**
     * Starts empty and is handed to HotSectionAdapter in the constructor.
     */
    List hotSearchItems = new ArrayList();
    HotSectionAdapter hotAdapter;
    private SearchHistoryAdapter suggestionAdapter;
    /**
     * Pager page index: 0 is the first tab and 1 is the VM Search tab. initPager and
     * switchCategory pass it to setCurrentItem.
     */
    int searchCategory = 0;
    /**
     * Last value passed to switchCategory, also sent as "type" in searchx events; it stays null
     * until switchCategory runs.
     */
    private String searchType;

    private FragmentListAdapter pagerAdapter;
    ViewPager viewPager;
    private ArrayList pagerFragments;
    private SearchFragment youtubeFragment;
    private VmSearchFragment vmSearchFragment;
    // VM Search sub-type: 1 movie, 2 music
    private int pagerIndex = 1;
    TabBar tabBar;
    private String[] tabNames = {"YouTube", "VM Search"};
    /**
     * Filled from tabNames in the constructor. Its length sets the tab count, the pager's
     * offscreen limit and the fragments built.
     */
    private String[] tabTitles;

    public SearchPage(Context context) {
        super(context, R.layout.search_page);
        trackingName = "SearchNew";
        // Taps on back, search and clear all go to onViewClicked.
        setClickListeners(new int[]{R.id.btnBack,
                R.id.btnSearch, R.id.btnClear});

        hotListView = (ListView) findView(R.id.lvSearchHot);
        hotAdapter = new HotSectionAdapter(activity, hotSearchItems, this);
        hotListView.setAdapter(hotAdapter);

        historyListView = (ListView) findView(R.id.lvSearchHistory);
        searchButton = (Button) findView(R.id.btnSearch);
        clearButton = (ImageButton) findView(R.id.btnClear);
        searchInput = (EditText) findView(R.id.searchEt);

        bindListeners();

        // Two independent requests, one per type, each with its own HotKeywordsCallback.
        loadHotKeywords("movie");
        loadHotKeywords("music");
        historyItems = SearchHistory.loadHistory();
        // Mode 0 shows history without the box-text checks that mode 1 applies.
        showSuggestions(0, historyItems, null);

        List tabList = new ArrayList();
        for (int i = 0; i < tabNames.length; i++) {
            tabList.add(tabNames[i]);
        }
        // tabTitles must be set before attachToContainer and initPager, because both read it.
        tabTitles = (String[]) tabList.toArray(new String[tabList.size()]);
        attachToContainer();
        initPager();
    }

    public void setSearchText(String text) {
        try {
            // Null or empty text leaves the box and panel untouched. Otherwise the whole text is
            // selected so typing replaces it, and the button shows s_go for a URL or s_search for
            // other text.
            if (text != null && !text.equals("")) {
                searchInput.setText(text);
                searchInput.selectAll();
                clearButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                if (ListViewUtil.isUrl(text)) {
                    searchButton.setText(R.string.s_go);
                } else {
                    searchButton.setText(R.string.s_search);
                }
                panelState = 1;
                refreshPanel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true puts the page on top of the screen stack with a slide; false leaves it.
     */
    public void setPanelVisible(boolean visible) {
        if (visible) {
            popScreen(true);
        } else {
            goBack(true);
        }
    }

    public void switchCategory(String type){
        // "movie" and "music" both move the pager to page 1 and set the VM fragment's sub-type to
        // 1 or 2. Any other value, including null, returns to page 0 and re-sends the current
        // pagerIndex. Every branch then clears the box, hides the clear button, shows the enter
        // label and returns to the hot-keyword panel.
        searchType = type;
        if("movie".equals(searchType)) {
            searchCategory = 1;
            pagerIndex = 1;
            viewPager.setCurrentItem(1);
            if (vmSearchFragment != null) vmSearchFragment.setSearchType(1);
            clearButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setText(R.string.s_enter);
            searchInput.setText("");
            panelState = 1;
            refreshPanel();
        } else if("music".equals(searchType)){
            searchCategory = 1;
            pagerIndex = 2;
            viewPager.setCurrentItem(1);
            if (vmSearchFragment != null) vmSearchFragment.setSearchType(2);
            clearButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setText(R.string.s_enter);
            searchInput.setText("");
            panelState = 1;
            refreshPanel();
        } else {
            searchCategory = 0;
            viewPager.setCurrentItem(searchCategory);
            if (vmSearchFragment != null) vmSearchFragment.setSearchType(pagerIndex);
            clearButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setText(R.string.s_enter);
            searchInput.setText("");
            panelState = 1;
            refreshPanel();
        }
    }

    public void showCategory(String type){
        // Unlike switchCategory, this does nothing until the VM fragment exists and leaves the
        // text box and panel alone. It always moves to page 1; for a type other than movie or
        // music it reapplies the last pagerIndex.
        if(vmSearchFragment != null) {
            searchCategory = 1;
            viewPager.setCurrentItem(1);
            if ("movie".equals(type)) {
                pagerIndex = 1;
                vmSearchFragment.setSearchType(1);
            } else if ("music".equals(type)) {
                pagerIndex = 2;
                vmSearchFragment.setSearchType(2);
            } else {
                vmSearchFragment.setSearchType(pagerIndex);
            }
        }
    }

    private void loadHotKeywords(final String type) {
        HttpTask task = new HttpTask();
        // The callback gets the same type string that is sent as the "type" parameter.
        task.configure("url_search_hotkey", 24, new HotKeywordsCallback(this, type));
        task.params.put("type", type);
        task.load();
    }

    void showSuggestions(final int mode, final List items,
                                 final String keyword) {
        // Mode 1 is for fetched suggestions. The list is dropped if the box is now empty or its
        // trimmed text no longer equals the keyword the list was fetched for. Example: suggestions
        // for "ab" that arrive after the user typed "abc" return here without changing the list. A
        // null keyword skips only the match check.
        if (mode == 1) {
            String text = searchInput.getText().toString().trim();
            if (text.equals("")) {
                return;
            }
            if (keyword != null && !text.equals(keyword)) {
                return;
            }
            Analytics.getInstance().log("searchx_sug", "type", "show", "key",
                    keyword);
        }

        // A null or empty list clears the adapter but leaves the previous item-click listener in
        // place.
        if (items == null || items.isEmpty()) {
            historyListView.setAdapter(null);
        } else {
            suggestionAdapter = new SearchHistoryAdapter(activity, mode, items);
            historyListView.setAdapter(suggestionAdapter);
            // The click listener gets the same list and mode as the adapter, so a tap resolves
            // against the row that was drawn.
            historyListView
                    .setOnItemClickListener(new KeywordClickListener(this, items, mode));
        }
    }

    private void attachToContainer() {
        // One tab per title, with tab_selected as the selection drawable; SegmentSelectionListener
        // receives each tab selection.
        tabBar = new TabBar(activity, null, tabTitles, R.drawable.tab_selected,
                tabTitles.length);
        tabBar.setOnTabSelectedListener(new SegmentSelectionListener(this));
        RelativeLayout container = (RelativeLayout) findView(R.id.laySearchTab);
        container.addView(tabBar.createView());
    }

    private void initPager() {
        viewPager = (ViewPager) findView(R.id.vpSearch);
        viewPager.setOnPageChangeListener(new PagerChangeListener(this));
        // With two titles the limit is 1, which keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        pagerFragments = new ArrayList();
        // Every fragment gets its tab title under "type"; the VM fragment also gets the current
        // pagerIndex under "index".
        for (int i = 0; i < tabTitles.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("type", tabTitles[i]);
            if ("YouTube".equals(tabTitles[i])) {
                youtubeFragment = new SearchFragment();
                youtubeFragment.setArguments(bundle);
                pagerFragments.add(youtubeFragment);
            } else if ("VM Search".equals(tabTitles[i])) {
                bundle.putInt("index", pagerIndex);
                vmSearchFragment = new VmSearchFragment();
                vmSearchFragment.setArguments(bundle);
                pagerFragments.add(vmSearchFragment);
            }
        }
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();

        pagerAdapter = new FragmentListAdapter(fm, pagerFragments);
        viewPager.setAdapter(pagerAdapter);
        // searchCategory is still 0 during construction, so the pager opens on the first tab.
        viewPager.setCurrentItem(searchCategory);
    }

    @Override
    protected void onViewClicked(View view, int id) {
        if (id == R.id.btnBack) {
            // Back first returns to the hot-keyword panel and sets the button label to match the
            // box: s_go for a URL, s_search for other text, s_enter when empty. Only a back press
            // while that panel is already showing leaves the screen, and handleBack repeats this
            // for the system back key.
            if (panelState != 1) {
                searchButton.setVisibility(View.VISIBLE);
                panelState = 1;
                refreshPanel();
                FormatUtils.hideKeyboard(activity, searchInput);
                String text = searchInput.getText().toString().trim();
                if (!text.equals("")) {

                    if (ListViewUtil.isUrl(text)) {
                        searchButton.setText(R.string.s_go);
                    } else {
                        searchButton.setText(R.string.s_search);
                    }
                } else {
                    searchButton.setText(R.string.s_enter);
                }
            } else {
                goBack(true);
            }
        } else if (id == R.id.btnSearch) {
            // Trimmed here; search() ignores an empty result.
            String keyword = searchInput.getText().toString().trim();
            search(keyword, "edit");
        } else if (id == R.id.btnClear) {
            // Resets the box to its empty state with the same steps switchCategory uses.
            clearButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setText(R.string.s_enter);
            searchInput.setText("");
            panelState = 1;
            refreshPanel();
        }
    }

    private void bindListeners() {
        searchInput.setOnClickListener(new SearchBoxClickListener(this));
        searchInput
                .setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    /**
     * search() removes this watcher before calling setText, so the programmatic text change does
     * not reach it.
     */
    TextWatcher textWatcher = new SearchTextWatcher(this);

    final void loadSuggestions(String key) {
        HttpTask task = new HttpTask();
        // The same key also goes to SuggestionCallback, together with this page.
        task.params.put("key", key);
        task.configure("url_suggestion", 0,
                new SuggestionCallback(this, key));
        task.load();
    }

    public void search(String keyword, String from) {
        // The watcher is removed before the empty check, so even an ignored empty call leaves it
        // detached.
        searchInput.removeTextChangedListener(textWatcher);
        if (keyword == null || keyword.equals("")) {
            return;
        }
        FormatUtils.hideKeyboard(activity, searchInput);
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        clearButton.setVisibility(View.VISIBLE);
        // A URL opens the browser and leaves panelState unchanged. Plain text switches to the
        // results state and goes to both tab fragments, each checked for null first.
        if (ListViewUtil.isUrl(keyword)) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setText(R.string.s_go);
            activity.showBrowser(keyword, "search_youtube", true);
            Analytics.getInstance().log("searchx", "url", keyword, "from", from, "type", searchType);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setText(R.string.s_search);
            panelState = 3;
            refreshPanel();
            if (youtubeFragment != null) youtubeFragment.search(keyword, from);
            if (vmSearchFragment != null) vmSearchFragment.startSearch(keyword, from);
            Analytics.getInstance().log("searchx", "key", keyword, "from", from, "type", searchType);
        }
        // Runs for URLs and keywords alike, so both end up in history. The list is then rebound in
        // mode 0, but it stays hidden unless panelState is 2.
        historyItems = SearchHistory.addKeyword(keyword);
        showSuggestions(0, historyItems, null);
    }

    Handler handler = new SearchHandler(this);

    final void refreshPanel() {
        // Both lists are hidden first and at most one is shown again, so 3 or any unknown value
        // leaves both hidden.
        hotListView.setVisibility(View.GONE);
        historyListView.setVisibility(View.GONE);
        if (panelState == 1) {
            hotListView.setVisibility(View.VISIBLE);
        } else if (panelState == 2) {
            historyListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleBack() {
        // Same steps as the back button in onViewClicked; the base class handles back only when
        // the hot-keyword panel is already showing.
        if (panelState != 1) {
            searchButton.setVisibility(View.VISIBLE);
            panelState = 1;
            refreshPanel();
            FormatUtils.hideKeyboard(activity, searchInput);
            String text = searchInput.getText().toString().trim();
            if (!text.equals("")) {

                if (ListViewUtil.isUrl(text)) {
                    searchButton.setText(R.string.s_go);
                } else {
                    searchButton.setText(R.string.s_search);
                }
            } else {
                searchButton.setText(R.string.s_enter);
            }
        } else {
            super.handleBack();
        }
    }
}
