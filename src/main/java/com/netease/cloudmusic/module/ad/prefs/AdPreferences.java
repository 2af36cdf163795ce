package com.netease.cloudmusic.module.ad.prefs;

import android.content.SharedPreferences;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

/**
 * The ad module's stored values, in the "ad" preference file.
 */
public class AdPreferences {
    private static final String KEY_OAID = "oaid";
    private static final String KEY_OAID_UPDATE_TIME = "oaid_update_time";
    private static final String KEY_USER_AGENT = "user_agent";

    private static SharedPreferences prefs() {
        return CommonPreferenceUtils.getPreferences("ad");
    }

    public static String getOaid() {
        return prefs().getString(KEY_OAID, "");
    }

    public static void saveOaid(String oaid) {
        prefs().edit().putString(KEY_OAID, oaid).apply();
    }

    public static long getOaidUpdateTime() {
        return prefs().getLong(KEY_OAID_UPDATE_TIME, 0);
    }

    public static void saveOaidUpdateTime(long time) {
        prefs().edit().putLong(KEY_OAID_UPDATE_TIME, time).apply();
    }

    /** The stored user agent; the system HTTP agent while none is stored. */
    public static String getUserAgent() {
        return prefs().getString(KEY_USER_AGENT, System.getProperty("http.agent", ""));
    }
}
