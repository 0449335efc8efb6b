/*
 * A bottom menu for one playlist: it inflates its layout, sends taps on four regions to its own
 * onClick, and there either closes itself or reports the chosen action. Top and Close pop the
 * fragment back stack. Rename and Delete instead pass codes 1 and 2 to notifyAction and log an
 * analytics click, without popping the back stack here.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.fragment.BaseClickableFragment;
import com.lanreza.vmplayer.util.Analytics;

public class PlaylistOptionsMenu extends BaseClickableFragment implements View.OnClickListener {

    public PlaylistOptionsMenu() {
        super();
        title = "PlaylistMenu";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_menu, container, false);
        // Listeners are wired only after rootView holds the inflated layout.
        bindViews();
        initExtra();
        return rootView;
    }

    protected void bindViews() {
        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.ll_rename, this);
        setClickListener(R.id.ll_delete, this);
        setClickListener(R.id.tv_close, this);
    }

    protected void initExtra() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top:
                fragmentManager.popBackStack();
                break;
            case R.id.ll_rename:
                // Code 1 stands for rename and 2 for delete, so a handler of notifyAction has to
                // read the numbers the same way.
                notifyAction(1);
                Analytics.getInstance().log("click", "region", "mine_playlist_menu_rename");
                break;
            case R.id.ll_delete:
                notifyAction(2);
                Analytics.getInstance().log("click", "region", "mine_playlist_menu_delete");
                break;
            case R.id.tv_close:
                fragmentManager.popBackStack();
                break;
            default:
                break;
        }
    }
}
