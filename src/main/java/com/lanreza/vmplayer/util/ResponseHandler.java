/*
 * Handles each finished HttpRequestTask on the handler's thread. done is set before the callback
 * runs, so the callback already sees the task as finished.
 */
package com.lanreza.vmplayer.util;

import android.os.Handler;
import android.os.Message;

final class ResponseHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        HttpRequestTask request = (HttpRequestTask) msg.obj;
        request.done = true;
        request.callback.onResponse(request.response);
    }
}
