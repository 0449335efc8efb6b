/*
 * Pauses playback when the phone rings or a call is active, and marks the service with state 3.
 * Returning to idle resumes nothing here.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {

    final VPlayerService service;


    CallStateListener(VPlayerService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Only active playback is paused, so state 3 is set only for playback this
                // listener interrupted.
                if (service.isPlaying()) {
                    service.pause();
                    service.setState(3);
                }
                break;
        }
    }
}
