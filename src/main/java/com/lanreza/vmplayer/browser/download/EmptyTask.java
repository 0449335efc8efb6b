/*
 * Runnable holding a parser whose run does nothing, so posting it only queues a no-op.
 */
package com.lanreza.vmplayer.browser.download;

class EmptyTask implements Runnable {
    final BaseParser parser;

    EmptyTask(BaseParser p) {
        parser = p;
    }


    @Override
    public void run() {

    }
}
