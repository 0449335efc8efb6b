/*
 * Turns message code 1, which VideoListListener posts, into a reloadList call on the fragment, on
 * this handler's looper thread. Any other code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler  {
  final LocalVideoFragment fragment;

  MessageHandler(LocalVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message message_) {
    switch (message_.what) {
    case 1:
      fragment.reloadList();
      break;
      default:
          break;
    }
  }
}
