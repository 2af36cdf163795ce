/*
 * Static getters and setters over preference stores from PreferenceHelper. Most keys live in the
 * default store. The intellPlayPlayListId and SERVER_LOCALPORT keys use the multi-process store,
 * and the local music ignore filter uses the "localmusic_scan" store. Each getter supplies its own
 * default, and setters use commit() for a synchronous write or apply() for an asynchronous one.
 * needMLogLastEffect only reads its timestamp and never updates it.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.MusicConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PreferenceUtils {
    public static int getLockScreenPattern() {
        // Without a stored pattern, the device profile from DeviceUtils is used.
        int defaultPattern = DeviceUtils.getDeviceProfile();
        return PreferenceHelper.getDefaultPreferences().getInt("lockScreenPattern", defaultPattern);
    }

    public static String getSpecifyServerIp() {
        return PreferenceHelper.getDefaultPreferences().getString("specifyServerIp", "203.0.113.248");
    }

    public static boolean isEnableInterface() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("enableInterface", true);
    }
    public static boolean isEnablePreRelease() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("enablePreRelease", false);
    }

    public static boolean isDlnaSwitchOn() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("dlnaSwitcher", false);
    }

    public static boolean isSportFmOfflineOn() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("sportFMOfflineSwitch", false);
    }

    public static boolean isStopPlayAfterComplete() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("stopPlayAfterComplete", false);
    }

    public static long getIntellPlayPlayListId() {
        // Read from the multi-process store so that a value written in another process is visible
        // here.
        return PreferenceHelper.getMultiProcessPreferences().getLong("intellPlayPlayListId", 0);
    }

    public static void setIntellPlayPlayListId(long playListId) {
        PreferenceHelper.getMultiProcessPreferences().edit().putLong("intellPlayPlayListId", playListId).apply();
    }

    public static void setLastUseRadioFmTime() {
        // Stores the current wall-clock time in milliseconds.
        PreferenceHelper.getDefaultPreferences().edit().putLong("lastUseRadioFMTime", System.currentTimeMillis()).apply();
    }

    public static Set<String> getLocalMusicPathIgnoreFilter() {
        // A blank or missing value yields the immutable Collections.emptySet(). Otherwise the
        // entries are split on MusicConfig.lineSeparator into a mutable HashSet, so the entries a,
        // b, a become the set {a, b}.
        String strings = PreferenceHelper.getNamedPreferences("localmusic_scan").getString("localMusicPathServerIgnoreFilter", null);
        if (StringUtils.isBlank(strings)) {
            return Collections.emptySet();
        }
        return new HashSet<>(Arrays.asList(strings.split(MusicConfig.lineSeparator)));
    }

    public static void setEnableInterface(boolean enable) {
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("enableInterface", enable).commit();
    }
    public static void setEnablePreRelease(boolean enable) {
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("enablePreRelease", enable).commit();
    }

    public static boolean isKeyStateTwo(String key) {
        // A missing key reads as 0, so both this method and isKeyStateOne return false for it.
        return PreferenceHelper.getDefaultPreferences().getInt(key, 0) == 2;
    }

    public static boolean isKeyStateOne(String key) {
        return PreferenceHelper.getDefaultPreferences().getInt(key, 0) == 1;
    }

    public static void setMemfileFail(boolean memfileFail) {
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("memfileFail", memfileFail).commit();
    }
    public static void setServerLocalPort(int port) {
        PreferenceHelper.getMultiProcessPreferences().edit().putInt("SERVER_LOCALPORT", port).apply();
    }


    /**
     * 上次生效时间早于现在且不在同一天时返回 true
     */
    public static boolean needMLogLastEffect() {
        boolean needDo = false;
        // Defaults to 0, so with nothing stored the comparison is against the epoch and the result
        // is true.
        long lastDate = PreferenceHelper.getDefaultPreferences().getLong("mLogLastEffectTime", 0);
        long now = System.currentTimeMillis();

        // A stored time equal to or later than now, for example after the clock moved back, leaves
        // needDo false.
        if (lastDate < now) {
            needDo = !DateTimeUtils.isSameDay(lastDate, now);
        }

        IotLogger.recordDebug("PreferenceUtils", "needMLogLastEffect:" + needDo + ", lastEffectTime：" + lastDate + ", now:" + now);
        return needDo;
    }

}
