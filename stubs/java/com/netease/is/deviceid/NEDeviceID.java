// Stand-in for the device-ID SDK's NEDeviceID: a per-install local id and the Wi-Fi MAC address.
package com.netease.is.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class NEDeviceID {

    private static final String PREFS = "ne_device_id";

    /** A random id made on first call and kept in the app's preferences; null without a context. */
    public static synchronized String getLocalID(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("local_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("local_id", id).apply();
        }
        return id;
    }

    /** The hardware address of wlan0 as aa:bb:cc:dd:ee:ff, or null when there is none. */
    public static String getWifi(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
