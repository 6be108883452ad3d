/*
 * Reports connectivity through ConnectivityManager. isNetworkConnected does the check and the
 * other three methods only delegate to it, so all four always give the same answer.
 */
package com.cytavel.corebundle.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Whether the device has a network connection. */
public final class NetUtils {
    private NetUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context, a missing service, no active network or no capabilities each return
        // false instead of throwing.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        // The internet capability means the network claims internet access, not that any server
        // was reached.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }
}
