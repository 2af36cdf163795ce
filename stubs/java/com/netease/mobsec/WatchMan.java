// Stand-in for the security/device-risk SDK (not served): initialisation succeeds, and it has no device id or
// risk token to give (both empty), so the app's requests go out without them.
package com.netease.mobsec;

import android.content.Context;

public final class WatchMan {
    private static String customTrackId = "";

    private WatchMan() {
    }

    public static void init(Context context, String productId, WatchManConf conf, InitCallback callback) {
        if (conf != null && conf.customTrackId != null) {
            customTrackId = conf.customTrackId;
        }
        callback.onResult(200, "init ok");
    }

    public static void setCustomTrackId(String id) {
        customTrackId = id;
    }

    public static String getDeviceId() {
        return "";
    }

    public static void getToken(int timeout, GetTokenCallback callback) {
        callback.onResult(200, "", "");
    }
}
