// Stand-in for the security/device-id SDK (not served; its codec is a native library):
// the native library does not load here, so init reports failure and no payload is made.
package com.netease.mobsec.xs.poly;

import android.content.Context;
import android.content.res.AssetManager;

public class PolyCodec {

    public static boolean initLibrary(Context context, AssetManager assets) {
        return false;
    }

    public static byte[] aec4f0df9b91(Context context, String deviceId, String statsDeviceId, String postParams,
                                      String pkg, boolean useSafeNetwork, boolean skipRandom, int flags, boolean skipDyn) {
        return null;
    }

    public static String wwy66f7bc987(Context context, String input) {
        return null;
    }
}
