/*
 * Answers three questions about the active network through the ConnectivityManager: is it
 * connected, does it have validated internet access, and which transport does it use. Every method
 * first gets the manager through one helper, so a null context gives the failure answer (false or
 * ERROR) instead of throwing. The connected checks and the type read the older NetworkInfo, while
 * checkConnection reads NetworkCapabilities, so a device can count as connected here and still
 * fail checkConnection.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * State of the device's network connection.
 */
public class NetworkUtil {

    /**
     * Each type carries an int code that getNetworkTypeCode returns for callers that store or
     * compare numbers; ERROR (-1) means no manager could be obtained, and NONE (0) means no
     * connected network.
     */
    public enum NetworkType {
        ERROR(-1),
        NONE(0),
        WIFI(1),
        MOBILE(2),
        OTHER(3);

        private final int code;

        NetworkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True while the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True only when the active network reaches the internet. A Wi-Fi link to the printer's own
     * access point is connected but not validated, so it gives false.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return false;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return NetworkType.ERROR;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting, or is disconnected, counts as NONE and
        // not as its transport.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            // Every transport other than Wi-Fi and mobile, for example Ethernet, is reported as
            // OTHER.
            default:
                return NetworkType.OTHER;
        }
    }

    public static int getNetworkTypeCode(Context context) {
        return getNetworkType(context).getCode();
    }
}
