// Stand-in for the security/device-id SDK (not served; its codec is a native library):
// the native library does not load here, so init reports failure and nothing is collected.
package com.netease.mobsec.grow.poly;

import android.content.Context;
import android.content.res.AssetManager;

public class PolyNative {

    public static boolean initialize(Context context, AssetManager assets, String key, String secret,
                                     boolean debug, boolean safeMode, int statusCode) {
        return false;
    }

    public static byte[] collectDeviceInfo(Context context, String uuid, String serial) {
        return null;
    }

    public static String extractToken(Context context, String dataJson) {
        return null;
    }
}
