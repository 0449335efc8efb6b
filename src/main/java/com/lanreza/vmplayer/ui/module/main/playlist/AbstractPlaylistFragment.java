/*
 * Lists the stored playlists and runs the add, rename and delete dialogs for them. initViews
 * builds the list, the options menu and the dialogs, takes the path handler, loader and store from
 * the PlaylistManager singleton, and registers changeListener; onResume and onDestroy use what it
 * sets, so it has to run first. A long press stores the row's playlist in selectedPlaylist and
 * opens the options menu. The menu's onAction then picks rename or delete, and the dialog
 * listeners act on that field and clear it. Store changes reach the list through
 * PlaylistChangeListener, RefreshHandler and refreshList.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.base.EventListener;
import com.lanreza.vmplayer.api.model.MediaCollection;
import com.lanreza.vmplayer.api.playlist.list.PlaylistLoader;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistPathHandler;
import com.lanreza.vmplayer.api.playlist.list.PlaylistStore;
import com.lanreza.vmplayer.ui.common.fragment.BaseClickableFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.dialog.ConfirmDialog;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.lanreza.vmplayer.util.Analytics;

/**
 * Concrete subclasses must supply onOptionClick and onItemClick, which this class takes on through
 * its interfaces but does not implement.
 */
public abstract class AbstractPlaylistFragment extends BaseFragment
		implements View.OnClickListener, PlaylistAdapter.OnPlaylistOptionListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BaseClickableFragment.OnActionListener {

	/* 匹配视图元素 */
	protected TextView loadingText;
	protected LinearLayout emptyTips;
	protected ListView listView;

	/* 初始化列表适配器 */
	protected PlaylistAdapter adapter;
	protected PlaylistOptionsMenu optionsMenu;
	/**
	 * Set on a long press; onAction does nothing while it is null, and the rename and delete
	 * listeners clear it after either button.
	 */
	protected MediaCollection selectedPlaylist;

	/* 添加播放清单弹窗 */
	protected InputDialog addDialog;
	/**
	 * Each dialog listener holds this fragment and works through its playlistStore and
	 * selectedPlaylist fields.
	 */
	private InputDialog.InputListener addListener = new AddPlaylistDialogListener(this);
	/* 重命名播放列表弹窗 */
	protected InputDialog renameDialog;
	private InputDialog.InputListener renameListener = new RenamePlaylistDialogListener(this);
	/* 删除播放列表弹窗 */
	protected ConfirmDialog deleteDialog;
	private ConfirmDialog.ConfirmListener deleteListener = new DeletePlaylistDialogListener(this);

	/* 播放列表全局服务 */
	protected PlaylistPathHandler pathHandler;
	protected PlaylistLoader playlistLoader;
	protected PlaylistStore playlistStore;


	/**
	 * 初始化传入参数值
	 */
	@Override
	protected void initialize() {
	}

	/**
	 * 初始化视图
	 */
	protected void initViews() {
		/* 注册监听器 */
		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.iv_add, this);
		setClickListener(R.id.tv_create_playlist, this);
		/* 绑定视图元素 */
		loadingText = (TextView) findViewInRoot(R.id.tv_loading);
		emptyTips = (LinearLayout) findViewInRoot(R.id.ll_empty_tips);
		listView = (ListView) findViewInRoot(R.id.lv_playlist);
		/* 初始化适配器 */
		adapter = new PlaylistAdapter(context, this);
		// The adapter reads the store in its own constructor, so the list has rows even before the
		// first refreshList.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Menu choices come back through onAction, where 1 renames and 2 deletes.
		optionsMenu = new PlaylistOptionsMenu();
		optionsMenu.setActionListener(this);
		/* 创建添加播放列表弹窗 */
		addDialog = new InputDialog();
		addDialog.configure(getResources().getString(R.string.fragment_play_list_add_dialog_hint), getResources().getString(R.string.fragment_play_list_add_dialog_left_text), getResources().getString(R.string.fragment_play_list_add_dialog_right_text), addListener);
		/* 创建重命名列表弹窗 */
		renameDialog = new InputDialog();
		renameDialog.configure(getResources().getString(R.string.fragment_play_list_rename_dialog_hint), getResources().getString(R.string.fragment_play_list_rename_dialog_left_text), getResources().getString(R.string.fragment_play_list_rename_dialog_right_text), renameListener);
		/* 创建删除列表弹窗 */
		deleteDialog = new ConfirmDialog();
		deleteDialog.configure(getResources().getString(R.string.fragment_play_list_delete_dialog_title), getResources().getString(R.string.fragment_play_list_delete_dialog_content), getResources().getString(R.string.fragment_play_list_delete_dialog_left_text), getResources().getString(R.string.fragment_play_list_delete_dialog_right_text), deleteListener);
		/* 获取播放列表全局服务 */
		pathHandler = (PlaylistPathHandler) PlaylistManager.getInstance(context).getDispatcher();
		// All three services come from one PlaylistManager instance and are cast to concrete
		// types; any other runtime type throws ClassCastException here.
		playlistLoader = (PlaylistLoader) PlaylistManager.getInstance(context).getModule();
		playlistStore = (PlaylistStore) PlaylistManager.getInstance(context).getService();
		// changeListener is a field initializer, so it already exists here although it is declared
		// further down; onDestroy removes it again.
		pathHandler.addListener(changeListener);
	}

	/**
	 * 视图资源准备好后的操作
	 */
	protected void onViewsReady() {
	}

	@Override
	public void onResume() {
		// Reloads from the store each time the fragment resumes, on top of the refreshes that
		// change events trigger.
		super.onResume();
		/* 刷新列表 */
		refreshList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pathHandler.removeListener(changeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// The back arrow pops one entry, while PlaylistChooserFragment's onBackPressed
				// pops two.
				fragmentManager.popBackStack();
				break;
			case R.id.iv_add:
			case R.id.tv_create_playlist:
				showAddDialog();
				break;
		}
	}

	/**
	 * 显示添加播放列表弹窗
	 */
	protected void showAddDialog() {
		// addDialog is null before initViews, so an earlier call neither shows the dialog nor logs
		// the click.
		if (null != addDialog) {
			addDialog.show(fragmentManager, addDialog.getTitle());
			Analytics.getInstance().log("click", "region", "mine_playlist_add");
		}
	}

	/**
	 * 刷新列表
	 */
	final void refreshList() {
		// Reloads first so that getCount reflects the store. With 0 playlists the empty tips
		// replace the list; with 1 or more the list replaces the tips.
		adapter.reload();
		/* 判断列表是否为空 */
		if (adapter.getCount() > 0) {
			emptyTips.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyTips.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAction(int type) {
		/* 判断是否存在处理播放列表 */
		if (null != selectedPlaylist) {
			/* 判断操作类型 */
			switch (type) {
				// A new rename dialog is built for every rename, and the playlist's current name
				// goes in as the PreShowText argument.
				case 1:
					/* 重命名播放列表 */
					String renamePath = selectedPlaylist.getName();
					/* 创建重命名列表弹窗 */
					renameDialog = new InputDialog();
					renameDialog.configure(getResources().getString(R.string.fragment_play_list_rename_dialog_hint), getResources().getString(R.string.fragment_play_list_rename_dialog_left_text), getResources().getString(R.string.fragment_play_list_rename_dialog_right_text), renameListener);
					/* 添加附加参数 */
					Bundle bundle = renameDialog.obtainArguments();
					bundle.putString("PreShowText", renamePath);
					renameDialog.setArguments(bundle);
					/* 显示重命名列表 */
					renameDialog.show(fragmentManager, renameDialog.getTitle());
					break;
				// Delete only opens the confirmation; DeletePlaylistDialogListener does the
				// removal. Any other type value matches no case and does nothing.
				case 2:
					/* 删除播放列表弹窗 */
					deleteDialog.show(fragmentManager, deleteDialog.getTitle());
					break;
			}
		}
	}

	/**
	 * The playlist is taken from the store by row position, which relies on the store's order
	 * matching the adapter's last reload. Returning true consumes the long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		/* 弹出选项菜单 */
		selectedPlaylist = playlistStore.getItem(position);
		// Adds the menu as a fragment inside rl_root, sliding it up from the bottom on entry and
		// down again on exit.
		navigator.addFragmentWithAnimation(R.id.rl_root, optionsMenu, optionsMenu.getTitle(), true, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
		Analytics.getInstance().log("click", "region", "mine_playlist_item_long_press");
		return true;
	}

	/**
	 * 播放列表数据变化监听器
	 */
	protected EventListener changeListener = new PlaylistChangeListener(this);

	/**
	 * 数据更新Hanlder
	 */
	Handler refreshHandler = new RefreshHandler(this);

}
