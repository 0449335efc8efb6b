/*
 * Releases the download parser's current web parser and clears the field, so a later
 * scheduleTimeout finds none and posts nothing.
 */
package com.lanreza.vmplayer.browser.download;

class RetryTask implements Runnable {
    final DownloadParser parser;

    RetryTask(DownloadParser p){
        parser = p;
    }

    @Override
    public void run() {
        if ( parser.webParser != null ){
            parser.webParser.release();
            parser.webParser = null;
        }
    }
}
