/*
 * A menu over the local video list. Its rename, delete and share rows send action codes 1, 2 and 3
 * through notifyAction to the listener the host set, which is LocalVideoFragment.onAction, and
 * then log an analytics click. The top area and the close text both dismiss the menu by popping
 * the back stack.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ui.common.fragment.BaseClickableFragment;
import com.lanreza.vmplayer.util.Analytics;

public class LocalVideoMenuFragment extends BaseClickableFragment implements View.OnClickListener{

  public LocalVideoMenuFragment() {
      title = "LocalVideoMenu";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.fragment_local_video_menu, container, false);
      initViews();
      initExtra();
      return rootView;
  }

  protected void initViews() {
      setClickListener(R.id.ll_top, this);
      setClickListener(R.id.ll_rename, this);
      setClickListener(R.id.ll_delete, this);
      setClickListener(R.id.ll_share, this);
      setClickListener(R.id.tv_close, this);
  }

  protected void initExtra() {
  }

  @Override
  public void onClick(View view) {
      switch (view.getId()) {
      // ll_top and tv_close behave the same way; both pop the back stack.
      case R.id.ll_top:
          fragmentManager.popBackStack();
          break;
      case R.id.ll_rename:
        // These codes must match the case labels in LocalVideoFragment.onAction; changing one side
        // without the other leaves that row doing nothing.
        notifyAction(1);
        Analytics.getInstance().log("click", "region", "mine_video_menu_rename");
        break;
      case R.id.ll_delete:
        notifyAction(2);
        Analytics.getInstance().log("click", "region", "mine_video_menu_delete");
        break;
      case R.id.ll_share:
        notifyAction(3);
        Analytics.getInstance().log("click", "region", "mine_video_menu_share");
        break;
      case R.id.tv_close:
          fragmentManager.popBackStack();
          break;
      default:
          break;
      }
  }
}
