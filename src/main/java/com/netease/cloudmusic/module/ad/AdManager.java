/*
 * Caches the ad user agent read from AdPreferences; the preference is read again on every call
 * while the cached value is null or empty.
 */
package com.netease.cloudmusic.module.ad;

import android.text.TextUtils;

import com.netease.cloudmusic.module.ad.prefs.AdPreferences;

import kotlin.jvm.JvmStatic;

public final class AdManager {

    public static final AdManager INSTANCE = new AdManager();
    private static final String TAG = "AdManager";

    private AdManager() {
    }

    private static String userAgent; // 缓存的 User-Agent

    @JvmStatic
    public static final String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = AdPreferences.getUserAgent();
        }
        return userAgent;
    }


}
