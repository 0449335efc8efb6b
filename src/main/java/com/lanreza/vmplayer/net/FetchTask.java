/*
 * Lets HttpTask.fetch run requestNetwork on a new thread, away from the caller's thread.
 */
package com.lanreza.vmplayer.net;

class FetchTask implements Runnable {
    final HttpTask task;

    FetchTask(HttpTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.requestNetwork();
    }
}
