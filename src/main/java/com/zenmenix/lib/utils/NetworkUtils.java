/*
 * Reports connectivity from the active network info; isNetworkAvailable and isNetworkConnected
 * just call isConnected.
 */
package com.zenmenix.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** Whether the device has a connected network. */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // With no active network the info is null, and a network that is still connecting reports
        // false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }
}
