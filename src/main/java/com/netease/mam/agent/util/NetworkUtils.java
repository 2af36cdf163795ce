/*
 * Tracks the device's current network as one of the NetworkTypes codes, kept in a static field
 * that only updateNetworkInfo refreshes. getNetworkType(), getNetEnvironment and toWifiProxyFlag
 * read that stored code and do not ask the system again. getNetworkType(Context) sorts the active
 * connection through ConnectivityManager. Along the way it also records the operator name and, for
 * connections it cannot sort, the type or subtype name that getUnknownNetwork returns.
 * getNetworkName maps a code to a short label.
 */
package com.netease.mam.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.netease.mam.agent.NetworkTypes;

/**
 * The current network as the agent reports it, in the NetworkTypes codes (1 is a network of an
 * unknown kind, named by getUnknownNetwork). updateNetworkInfo reads it again.
 */
public class NetworkUtils {

    /**
     * Holds NONE until the first updateNetworkInfo call.
     */
    private static volatile int networkType = NetworkTypes.NETWORK_TYPE_NONE;
    private static volatile String unknownNetwork = "";
    private static volatile String operator = "";

    public static void updateNetworkInfo(Context context) {
        networkType = getNetworkType(context);
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // With no connectivity service, no active network, or a network that is not connected, the
        // result is NONE. In that case operator and unknownNetwork keep whatever an earlier call
        // stored.
        if (info == null || !info.isConnected()) {
            return NetworkTypes.NETWORK_TYPE_NONE;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        operator = tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
        // Ethernet is reported under the same code as Wi-Fi.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkTypes.NETWORK_TYPE_WIFI;
        }
        // Any other non-mobile connection type gets code 1, and its type name is stored for
        // getUnknownNetwork.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            unknownNetwork = info.getTypeName();
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkTypes.NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkTypes.NETWORK_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkTypes.NETWORK_TYPE_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                unknownNetwork = info.getSubtypeName();
                return 1;
            default:
                // Every mobile subtype not listed above falls here. For example, a UMTS or HSPA
                // connection is reported as 3G.
                return NetworkTypes.NETWORK_TYPE_3G;
        }
    }

    public static int getNetworkType() {
        return networkType;
    }

    /**
     * The network a diagnosis runs on: the same codes as getNetworkType.
     */
    public static int getNetEnvironment() {
        return networkType;
    }

    /**
     * Codes not listed here, including 1 and NONE, all map to "none".
     */
    public static String getNetworkName(int type) {
        switch (type) {
            case NetworkTypes.NETWORK_TYPE_WIFI:
                return "wifi";
            case NetworkTypes.NETWORK_TYPE_2G:
                return "2g";
            case NetworkTypes.NETWORK_TYPE_3G:
                return "3g";
            case NetworkTypes.NETWORK_TYPE_4G:
                return "4g";
            case NetworkTypes.NETWORK_TYPE_5G:
                return "5g";
            default:
                return "none";
        }
    }

    public static String getUnknownNetwork() {
        return unknownNetwork;
    }

    public static String getOperator() {
        return operator;
    }

    /**
     * Treats any interface that is up and named with a tun or ppp prefix as a VPN. Any exception
     * while listing interfaces gives false.
     */
    public static boolean isVpnUsed() {
        try {
            for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                if (nif.isUp() && (nif.getName().startsWith("tun") || nif.getName().startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean toWifiProxyFlag(boolean httpProxy) {
        // Uses the stored code, so the answer can be stale until updateNetworkInfo runs again.
        return httpProxy && networkType == NetworkTypes.NETWORK_TYPE_WIFI;
    }
}
