/*
 * Answers the screens' network questions: whether any connection exists, whether the active one is
 * Wi-Fi, its type name and a local IPv4 address. The connection check delegates to a library
 * helper and can show a toast; three other methods return exactly its result. The Wi-Fi and type
 * checks read NetworkInfo from ConnectivityManager.
 */
package com.weldavik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldavik.R;
import com.zenmenix.lib.utils.AppHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state for the screens: the check optionally tells the user (toast) when there is no
 * network.
 */
public class NetworkUtils {

    /**
     * The toast shows only when there is no connection and showToast is true; the result is
     * returned either way.
     */
    public static boolean checkNetwork(Context context, boolean showToast) {
        boolean connected = com.zenmenix.lib.utils.NetworkUtils.isConnected();
        if (!connected && showToast) {
            ToastUtils.showToast(context, context.getString(R.string.network_unavailable));
        }
        return connected;
    }

    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        return checkNetwork(context, showToast);
    }

    public static boolean isConnected(Context context, boolean showToast) {
        return checkNetwork(context, showToast);
    }

    public static boolean isNetworkConnected(Context context, boolean showToast) {
        return checkNetwork(context, showToast);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as not on Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "MOBILE", another type name, or "NONE". */
    public static String getNetworkType() {
        // Uses the application context, so callers need not pass one.
        ConnectivityManager cm = (ConnectivityManager) AppHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /** The device's IPv4 address on its active network, or "" without one. */
    public static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the system's listing order of
            // interfaces and their addresses; IPv6 addresses are passed over.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface has such an address or the enumeration threw.
        return "";
    }
}
