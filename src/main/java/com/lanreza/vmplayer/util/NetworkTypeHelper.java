/*
 * Maps the active network reported by ConnectivityManager to a short label. It returns
 * "Disconnect" when no network is active, the radio technology (such as "LTE") for any mobile
 * network type, and fixed names for Ethernet, Wi-Fi, Bluetooth, dummy and WiMAX. The
 * ConnectivityManager comes from the first context passed in and is kept in a static field, so
 * later instances reuse it. Reading the active network needs the ACCESS_NETWORK_STATE permission.
 */
package com.lanreza.vmplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Reports the type of the active network as a string.
 */
public class NetworkTypeHelper {

    /**
     * Shared by every instance; it is set once from the first context, and later contexts are
     * ignored.
     */
    static ConnectivityManager connectivityManager;

    public NetworkTypeHelper(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }
    
    public String getNetworkType() {
        String type;
        // Null when no network is connected, which yields "Disconnect".
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            type = "Disconnect";
        } else {
            // All five mobile variants fall through to the subtype lookup, so an MMS connection on
            // LTE reports "LTE" just like ordinary mobile data. Network types with no case here
            // give "OTHER".
            switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS: 
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                type = getMobileNetworkType(networkInfo);
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                type = "ETHERNET";
                break;
            case ConnectivityManager.TYPE_WIFI:
                type = "WIFI";
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
                type = "BLUETOOTH";
                break;
            case ConnectivityManager.TYPE_DUMMY:
                type = "DUMMY";
                break;
            case ConnectivityManager.TYPE_WIMAX:
                type = "WIMAX";
                break;
            default:
                type = "OTHER";
            }
        }
        return type;
    }
    
    /**
     * Names the telephony network type held in a mobile network's subtype. For example,
     * NETWORK_TYPE_HSPAP gives "HSPAP", and any subtype without a case here gives "UNKNOWN".
     */
    private String getMobileNetworkType(NetworkInfo networkInfo) {
        String type;
        switch (networkInfo.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_1xRTT :
            type = "1xRTT"; break;
        case TelephonyManager.NETWORK_TYPE_CDMA :
            type = "CDMA"; break;
        case TelephonyManager.NETWORK_TYPE_EDGE :
            type = "EDGE"; break;
        case TelephonyManager.NETWORK_TYPE_EHRPD :
            type = "EHRPD"; break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0 :
            type = "EVDO0"; break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A :
            type = "EVDOA"; break;
        case TelephonyManager.NETWORK_TYPE_EVDO_B :
            type = "EVDOB"; break;
        case TelephonyManager.NETWORK_TYPE_GPRS :
            type = "GPRS"; break;
        case TelephonyManager.NETWORK_TYPE_HSDPA :
            type = "HSDPA"; break;
        case TelephonyManager.NETWORK_TYPE_HSPA :
            type = "HSPA"; break;
        case TelephonyManager.NETWORK_TYPE_HSPAP :
            type = "HSPAP"; break;
        case TelephonyManager.NETWORK_TYPE_HSUPA :
            type = "HSUPA"; break;
        case TelephonyManager.NETWORK_TYPE_IDEN :
            type = "IDEN"; break;
        case TelephonyManager.NETWORK_TYPE_LTE :
            type = "LTE"; break;
        case TelephonyManager.NETWORK_TYPE_UMTS :
            type = "UMTS"; break;
        default:
            type = "UNKNOWN"; break;
        }
        return type;
    }
}
