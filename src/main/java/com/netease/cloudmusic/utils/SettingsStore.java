/*
 * Static setters and getters for app settings. The deprecated members only forward to
 * SettingsCache. The other writers either edit its SharedPreferences and call apply(), or call
 * SettingsCache put methods with false as the last argument.
 */
package com.netease.cloudmusic.utils;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.netease.cloudmusic.meta.virtual.RecentAction;

import java.util.ArrayList;
import java.util.List;

public class SettingsStore {

    @Deprecated
    public static <T> T  getValue(boolean local, T defValue, String... key) {
        return com.netease.cloudmusic.music.base.settings.SettingsCache.getValue(local, defValue, key);
    }

    @Deprecated
    public static SharedPreferences getPreferences() {
        return com.netease.cloudmusic.music.base.settings.SettingsCache.getPreferences();
    }

    @Deprecated
    public static void setPreferenceValue(boolean local, String json) {
        com.netease.cloudmusic.music.base.settings.SettingsCache.saveConfig(local, json);
    }

    /**
     * Editor apply() updates memory at once and writes to disk in the background.
     */
    public static void setBoolean(String key, boolean value) {
        SettingsStore.getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Null URLs are stored as empty strings, and all four values are written on every call.
     */
    public static void setSiginUrls(String rnUrl, String h5Url, boolean yunbeiOpen, String yunbeiUrl) {
        if (h5Url == null) {
            h5Url = "";
        }

        if (yunbeiUrl == null) {
            yunbeiUrl = "";
        }

        if (rnUrl == null) {
            rnUrl = "";
        }

        com.netease.cloudmusic.music.base.settings.SettingsCache.putString("siginRnUrl", rnUrl, false);
        com.netease.cloudmusic.music.base.settings.SettingsCache.putString("siginWebUrl", h5Url, false);
        com.netease.cloudmusic.music.base.settings.SettingsCache.putBoolean("POINTS_CENTER_YUNBEI_OPEN_KEY", yunbeiOpen, false);
        com.netease.cloudmusic.music.base.settings.SettingsCache.putString("POINTS_CENTER_YUNBEI_URL_KEY", yunbeiUrl, false);
    }

    /**
     * One editor writes all three guide values in a single apply().
     */
    public static void setNewUserGuide(String text, String cover, long id) {
        SettingsStore.getPreferences().edit().putString("newUserGuideText", text)
                .putString("newUserGuideUrl", cover)
                .putLong("newUserGuideTopicId", id)
                .apply();
    }

    public static void setVideoConfig(String strConfig) {
        com.netease.cloudmusic.music.base.settings.SettingsCache.putString("videoConfig", strConfig, false);
    }

    public static void setInstalledPackageInterval(long timeStamp) {
        // Zero is ignored and leaves the stored interval unchanged.
        if (timeStamp == 0) {
            return;
        }
        com.netease.cloudmusic.music.base.settings.SettingsCache.putLong("INSTALLED_PACKAGE_INTEVAL", timeStamp, false);
    }

    public static void setShareExcitementConfig(String time) {
        com.netease.cloudmusic.music.base.settings.SettingsCache.putString("shareExcitementConfig", time, false);
    }

    public static void setForceLandscapeDeviceSwitch(boolean open) {
        com.netease.cloudmusic.music.base.settings.SettingsCache.putBoolean("forceLandscapeDeviceSwitch", open, false);
    }

    public static void setCommentDefaultText(String text) {
        com.netease.cloudmusic.music.base.settings.SettingsCache.putString("commentDefaultTextConfig", text, false);
    }

    public static void setDownloadCacheConfig(int[] configs) {
        // Needs at least four entries, and only the first four are stored. E.g. {7,3,2,2} becomes
        // "[7,3,2,2]", the same form getDownloadCacheConfig parses.
        String config = String.format("[%d,%d,%d,%d]", configs[0], configs[1], configs[2], configs[3]);
        SettingsStore.getPreferences().edit().putString("downloadWhenCacheCompleteConfig", config).apply();
    }

    public static int[] getDownloadCacheConfig() {
        int[] result = new int[4];

        // With nothing stored, the default [7,3,2,2] applies; each of the four values is read by
        // position.
        JSONArray array = JsonUtils.parseJsonArray(SettingsStore.getPreferences().getString("downloadWhenCacheCompleteConfig", "[7,3,2,2]"));
        result[0] = array.getIntValue(0);
        result[1] = array.getIntValue(1);
        result[2] = array.getIntValue(2);
        result[3] = array.getIntValue(3);

        return result;
    }

    public static List<RecentAction> getRecentSearchResults() {
        // A null parse result becomes a new empty list, so callers never receive null.
        List<RecentAction> list = JsonUtils.parseArray(SettingsStore.getPreferences().getString("recentSearchClickResult", ""), RecentAction.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
