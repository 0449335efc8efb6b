/*
 * Bound to one row's option button. It passes the position captured at bind time to the adapter's
 * item option listener, and does nothing when no listener is set.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.view.View;

class OptionClickListener implements View.OnClickListener {
  final LocalVideoAdapter adapter;
  final int position;

  OptionClickListener(LocalVideoAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    if (adapter.listener != null) {
      adapter.listener.onItemOption(position);
    }
  }
}
