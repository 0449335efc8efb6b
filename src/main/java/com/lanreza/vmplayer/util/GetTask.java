/*
 * Runnable that runs on the thread started by HttpRequestTask.get; it only calls executeGet on
 * that task.
 */
package com.lanreza.vmplayer.util;

class GetTask implements Runnable {
    final HttpRequestTask request;
    GetTask(HttpRequestTask request) {
        this.request = request;
    }
    @Override
    public void run() {
        request.executeGet();
    }
}
