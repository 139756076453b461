/*
 * Turns ConnectionDetector's result into one of two status strings.
 */
package com.mireto.promanager;

import android.content.Context;

import com.mireto.promanager.utility.ConnectionDetector;

/**
 * Names the connection state for NetworkChangeReceiver: "connected", or "error" with no network.
 */
public class NetworkUtil {

    public static String getConnectivityStatusString(Context context) {
        // Any result other than connected, whatever its cause, gives "error".
        return new ConnectionDetector(context).isConnectingToInternet() ? "connected" : "error";
    }
}
