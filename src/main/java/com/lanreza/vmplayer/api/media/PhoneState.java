/*
 * Reports whether the telephony call state is anything other than idle, that is ringing or
 * off-hook; any exception yields false.
 */
package com.lanreza.vmplayer.api.media;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneState {

    public static boolean isPhoneInCall(Context context) {
        boolean result = false;

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            int state = tm.getCallState();

            result = state != TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
