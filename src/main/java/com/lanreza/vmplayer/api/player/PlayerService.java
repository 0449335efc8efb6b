/*
 * Turns two telephony sources into the single onCallIdleChanged hook for subclasses: a
 * PhoneStateListener on the TelephonyManager and a broadcast receiver for outgoing calls. Both are
 * created and registered in onCreate and removed in onDestroy, so a subclass that overrides either
 * must call super. Both sources call the same hook, so a subclass sees a sequence of true and
 * false calls rather than a single event per call.
 */
package com.lanreza.vmplayer.api.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Service base that follows the phone's call state while the service lives: a ringing or outgoing
 * call reports false to onCallIdleChanged, the return to idle reports true.
 */
public abstract class PlayerService extends Service {

    protected boolean wasPlaying = false;
    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneCallListener;
    private OutgoingCallReceiver outgoingCallReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a field because onDestroy must unregister the same listener on the same manager.
        telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        phoneCallListener = new PhoneCallListener();
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        outgoingCallReceiver = new OutgoingCallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(outgoingCallReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Passing LISTEN_NONE with the same listener instance stops its callbacks before the
        // service is torn down.
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(outgoingCallReceiver);
        super.onDestroy();
    }

    /**
     * idle is true for an idle call state and false for ringing or an outgoing call.
     */
    protected abstract void onCallIdleChanged(boolean idle);

    private class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Other states, such as off-hook, report nothing here; an outgoing call reaches the
            // hook through OutgoingCallReceiver instead.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("PhoneCallEventReceiver", "CALL_STATE_IDLE");
                    onCallIdleChanged(true);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    onCallIdleChanged(false);
                    Log.i("PhoneCallEventReceiver", "CALL_STATE_RINGING");
                    break;
            }
        }
    }

    private class OutgoingCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also delivers phone-state broadcasts, but only the outgoing-call action
            // reports to the hook.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                onCallIdleChanged(false);
                Log.i("PhoneCallEventReceiver", "ACTION_NEW_OUTGOING_CALL");
            }
        }
    }
}
