/*
 * Works out the build's distribution channel from channel info stored in the installed APK file,
 * and falls back to the build brand when none can be read. Static fields cache both the parsed
 * channel info and the channel string, so the APK is parsed again only after a read that found
 * nothing. The public channel field is computed during class initialisation. The isChannel,
 * isSpecialChannel and isShuaChannel checks all compare against it.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.apk.channel.ApkChannelInfo;
import com.netease.cloudmusic.apk.channel.ApkChannelReader;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.BuildInfo;

import java.io.File;

public class ChannelUtils {
    /**
     * Starts as the build brand, which the static block then passes as the fallback. So it holds
     * the APK channel when one is readable and the brand otherwise.
     */
    public static String channel = BuildInfo.brand;
    private static String cachedChannel;
    private static ApkChannelInfo apkChannelInfo;

    static {
        channel = getChannelOrDefault(ApplicationWrapper.getInstance(), channel);
    }

    @Nullable
    private static String getApkSourceDir(@NonNull Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return null;
        }
        return applicationInfo.sourceDir;
    }

    public static String getChannel(Context context) {
        return getChannelOrDefault(context, "");
    }

    public static String getChannelOrDefault(Context context, String defaultChannel) {
        // A null or empty cached value counts as a miss, so a failed read is retried on the next
        // call instead of being remembered.
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        // The start time is taken only on debuggable builds, where the read is timed.
        long t0 = 0;
        if (AppUtils.isDebuggable()) {
            t0 = System.currentTimeMillis();
        }
        cachedChannel = readChannelFromApk(context);
        if (AppUtils.isDebuggable()) {
            long t1 = System.currentTimeMillis();
            String msg = "getChannelFromApk cost " + (t1 - t0) + " ms, channel is : " + cachedChannel;
        }
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        return defaultChannel;
    }

    private static String readChannelFromApk(Context context) {
        ApkChannelInfo info = getApkChannelInfo(context);
        if (info == null) {
            return null;
        }
        return info.getChannel();
    }

    private static ApkChannelInfo getApkChannelInfo(Context context) {
        if (null != apkChannelInfo) {
            return apkChannelInfo;
        }
        String sourceDir = getApkSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        // A null result is stored too, but the null check above makes the next call parse the APK
        // again.
        apkChannelInfo = ApkChannelReader.read(new File(sourceDir));
        return apkChannelInfo;
    }

    public static boolean isChannel(String c) {
        return channel.equals(c);
    }

    /**
     * True for six exact channel names and for any name that starts with one of two prefixes; the
     * comparison is case-sensitive.
     */
    public static boolean isSpecialChannel() {
        return channel.equals("jinli")
                || channel.equals("jinli2")
                || channel.equals("oppo")
                || channel.equals("kong10")
                || channel.equals("kong31")
                || channel.equals("bubugao")
                || channel.startsWith("kong1000")
                || channel.startsWith("kupai")
                ;
    }

    public static boolean isShuaChannel() {
        return channel.startsWith("shua1000");
    }
}
