/*
 * Bottom menu for one song on the playlist detail screen. The delete and share rows report an
 * action id through notifyAction to the listener set with setActionListener. ll_top and the close
 * text pop the menu off the back stack. PlaylistDetailFragment receives the id in onAction and
 * shows either the delete confirm dialog or the share dialog.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.fragment.BaseClickableFragment;
import com.lanreza.vmplayer.util.Analytics;

public class PlaylistDetailMenuFragment extends BaseClickableFragment implements View.OnClickListener {

    /**
     * These values must match the cases in PlaylistDetailFragment.onAction, which ignores any
     * other id.
     */
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_SHARE = 4;

    public PlaylistDetailMenuFragment() {
        super();
        title = "PlaylistDetailMenu";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_detail_menu, container, false);
        initViews();
        initEvents();
        return rootView;
    }

    protected void initViews() {
        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.ll_delete, this);
        setClickListener(R.id.ll_share, this);
        setClickListener(R.id.tv_close, this);
    }

    protected void initEvents() {
    }

    @Override
    public void onClick(View view) {
        // ll_top and tv_close both close the menu. The delete and share clicks are logged only
        // after the listener has been notified.
        switch (view.getId()) {
            case R.id.ll_top:
                fragmentManager.popBackStack();
                break;
            case R.id.ll_delete:
                notifyAction(ACTION_DELETE);
                Analytics.getInstance().log("click", "region", "mine_playlist_detail_menu_delete");
                break;
            case R.id.ll_share:
                notifyAction(ACTION_SHARE);
                Analytics.getInstance().log("click", "region", "mine_playlist_detail_menu_share");
                break;
            case R.id.tv_close:
                fragmentManager.popBackStack();
                break;
        }
    }
}
