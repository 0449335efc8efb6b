/*
 * Delivers one parser progress step to the dialog on the handler's thread. Both position and total
 * are halved with integer division and raised by 50, so 40 of 100 shows as 70 of 100, and 0 of 100
 * as 50 of 100.
 */
package com.lanreza.vmplayer.browser.download;

class ProgressTask implements Runnable{
    final BaseParser parser;
    final int progress, max;
    final String text;

    ProgressTask( BaseParser p, int pos, int total, String msg){
        parser = p;
        progress = pos;
        text = msg;
        max = total;
    }

    @Override
    public void run() {
        if ( parser.listener != null ){
            // parser progress fills the upper half of the bar
            int pos = progress/2+50;
            int max50 = max/2+50;
            parser.listener.updateProgress(pos, max50, text);
        }
    }
}
