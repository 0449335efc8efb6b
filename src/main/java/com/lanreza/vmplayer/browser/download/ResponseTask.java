/*
 * Hands the video-info string reported by the page script to the dialog's loadInfo on the
 * handler's thread, unless the listener is gone.
 */
package com.lanreza.vmplayer.browser.download;

class ResponseTask implements Runnable{
    final BaseParser parser;
    final String response;

    ResponseTask(BaseParser w, String msg){
        parser = w;
        response = msg;
    }

    @Override
    public void run() {
        if ( parser.listener != null ){
            parser.listener.loadInfo(response);
        }
    }
}
