/*
 * Thin wrappers that return the Android release string from Build.VERSION and the app's version
 * code and full version string from AppVersionUtils.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.os.Build;

public class SystemUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getDeviceInt(Context context) {
        return AppVersionUtils.getVersionCode(context);
    }


    public static String getDeviceString(Context context) {
        return AppVersionUtils.getFullVersion(context);
    }

}
