/*
 * Forwards scanner change events by posting message 1 to the fragment's handler. The reload then
 * runs on the handler's thread, whichever thread reported the change.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import com.lanreza.vmplayer.api.base.EventListener;

class VideoListListener implements EventListener {
  final LocalVideoFragment fragment;

  VideoListListener(LocalVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged() {
    fragment.handler.obtainMessage(1).sendToTarget();
  }
}
