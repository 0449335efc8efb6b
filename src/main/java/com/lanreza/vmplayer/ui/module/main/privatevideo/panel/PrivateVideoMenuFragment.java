/*
 * Bottom menu for one private video. ll_top and tv_close pop it off the back stack, and the
 * rename, delete, share and export rows pass their action code through notifyAction. Only the
 * export row also logs an analytics click.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.fragment.BaseClickableFragment;
import com.lanreza.vmplayer.util.Analytics;

public class PrivateVideoMenuFragment extends BaseClickableFragment implements View.OnClickListener{

    public PrivateVideoMenuFragment(){
        title = "PrivateVideoMenu";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_private_video_menu, container, false);
        initViews();
        initData();
        return rootView;
    }

    protected void initViews() {
        // ll_top closes the menu just as tv_close does.
        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.ll_rename, this);
        setClickListener(R.id.ll_delete, this);
        setClickListener(R.id.ll_share, this);
        setClickListener(R.id.ll_export, this);
        setClickListener(R.id.tv_close, this);
    }

    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_top:
                // Each close pops a single back-stack entry, unlike the verify screen's back key,
                // which pops two.
                fragmentManager.popBackStack();
                break;
            case R.id.tv_close:
                fragmentManager.popBackStack();
                break;
            // 1 = rename, 2 = delete, 3 = share, 4 = export: the cases of PrivateVideoFragment.onAction.
            case R.id.ll_rename:
                notifyAction(1);
                break;
            case R.id.ll_delete:
                notifyAction(2);
                break;
            case R.id.ll_share:
                notifyAction(3);
                break;
            case R.id.ll_export:
                // export action
                notifyAction(4);
                Analytics.getInstance().log("click", "region", "mine_private_video_menu_export");
                break;
        }
    }
}
