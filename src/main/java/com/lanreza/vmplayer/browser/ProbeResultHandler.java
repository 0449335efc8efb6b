/*
 * Runs on the looper thread it was created on, and calls deliver on the RangeProbeTask carried in
 * each message.
 */
package com.lanreza.vmplayer.browser;

import android.os.Handler;
import android.os.Message;

final class ProbeResultHandler extends Handler
{
    @Override 
    public void handleMessage(Message message) 
    {
        UrlLengthChecker.RangeProbeTask probe = (UrlLengthChecker.RangeProbeTask)message.obj;
        probe.deliver();
    }
}
