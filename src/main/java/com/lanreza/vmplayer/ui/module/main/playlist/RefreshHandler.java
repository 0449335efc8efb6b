/*
 * Runs list refreshes on the looper of the thread that constructed the fragment. A REFRESH_LIST
 * message calls refreshList, and any other what value is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Handler;
import android.os.Message;

/**
 * 数据更新Hanlder
 *
 */
class RefreshHandler extends Handler {
    
    static final int REFRESH_LIST = 1;
    
    final AbstractPlaylistFragment fragment;
    
    RefreshHandler(AbstractPlaylistFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_LIST:
                fragment. refreshList();
                break;
        }
    }
    
}
