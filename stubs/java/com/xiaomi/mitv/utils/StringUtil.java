// Stand-in for the Xiaomi TV client SDK's StringUtil (not served): string checks of its DeviceInfo.
package com.xiaomi.mitv.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
