/*
 * Passes each MediaScanner message to the scanner's current listener, using what as the result
 * type and obj as the item. Messages that arrive while no listener is set are dropped.
 */
package com.lanreza.vmplayer.localmedia;

import android.os.Handler;
import android.os.Message;

class ScanHandler extends Handler
{
    final MediaScanner scanner;
    
    ScanHandler(MediaScanner scanner)
    {
        this.scanner = scanner;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(scanner.listener != null) {
            scanner.listener.onScanResult(msg.what, (VideoItem2) msg.obj);
        }
    }
}
