/*
 * Reads and writes two flags in the default SharedPreferences, one for API HTTPS and one for CDN
 * HTTPS; both read as false until they are set.
 */
package com.netease.cloudmusic.network;

import com.netease.cloudmusic.utils.PreferenceHelper;

public class HttpsSettings {
    public static boolean isApiHttpsEnabled() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("enableAPIHttps", false);
    }
    public static boolean isCdnHttpsEnabled() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("enableCDNHttps", false);
    }
    public static void setApiHttpsEnabled(boolean enabled) {
        // commit() writes synchronously and blocks the calling thread until the value is stored,
        // unlike apply().
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("enableAPIHttps", enabled).commit();
    }

    public static void setCdnHttpsEnabled(boolean enabled) {
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("enableCDNHttps", enabled).commit();
    }
}
