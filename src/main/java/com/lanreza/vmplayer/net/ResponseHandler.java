/*
 * Receives the HttpTask that a FetchTask posted and calls its deliverResult on this handler's
 * looper thread.
 */
package com.lanreza.vmplayer.net;

import android.os.Handler;
import android.os.Message;

final class ResponseHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
        HttpTask task = (HttpTask) message.obj;
        task.deliverResult();
    }
}
