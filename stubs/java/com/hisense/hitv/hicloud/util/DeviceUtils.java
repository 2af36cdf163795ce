// Stand-in for the partner TV cloud SDK's network helper (not served): the MAC address of the first interface that has one.
package com.hisense.hitv.hicloud.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
