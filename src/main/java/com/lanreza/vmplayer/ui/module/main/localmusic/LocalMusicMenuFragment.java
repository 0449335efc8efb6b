/*
 * Shows the option menu for one song. The close text and the top area pop the fragment back stack.
 * Each option row passes a code to notifyAction and logs a click tag: 1 add to playlist, 2 rename,
 * 3 delete, 4 share, matching the cases in LocalMusicFragment.onAction. The option rows leave the
 * menu in place; for rename and delete, the shown code pops the back stack only when their dialogs
 * are dismissed.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.fragment.BaseClickableFragment;
import com.lanreza.vmplayer.util.Analytics;

public class LocalMusicMenuFragment extends BaseClickableFragment implements View.OnClickListener {
    public LocalMusicMenuFragment() {
        title = "LocalMusicMenu";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_local_music_menu, viewGroup, false);
        initViews();
        initData();
        return rootView;
    }

    protected void initViews() {
        // ll_top closes the menu the same way tv_close does.
        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.ll_add_to_playlist, this);
        setClickListener(R.id.ll_rename, this);
        setClickListener(R.id.ll_delete, this);
        setClickListener(R.id.ll_share, this);
        setClickListener(R.id.tv_close, this);
    }

    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                fragmentManager.popBackStack();
                return;
            case R.id.ll_top:
                fragmentManager.popBackStack();
                return;
            case R.id.ll_add_to_playlist:
                // The menu stays on screen, and the listener decides what to show next.
                notifyAction(1);
                Analytics.getInstance().log("click", "region", "mine_music_menu_add_to_playlist");
                return;
            case R.id.ll_rename:
                notifyAction(2);
                Analytics.getInstance().log("click", "region", "mine_music_menu_rename");
                return;
            case R.id.ll_delete:
                notifyAction(3);
                Analytics.getInstance().log("click", "region", "mine_music_menu_delete");
                return;
            case R.id.ll_share:
                notifyAction(4);
                Analytics.getInstance().log("click", "region", "mine_music_menu_share");
                return;
            default:
                return;
        }
    }
}
