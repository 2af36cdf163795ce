/*
 * Reads this app's version code and name from the package manager and keeps each in a static field
 * after the first successful read. It joins the version name with BuildInfo.versionName to form
 * the full and the shortened version strings.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.netease.cloudmusic.common.BuildInfo;

public class AppVersionUtils {

    /**
     * -1 means the code has not been read yet. The first successful lookup replaces it with the
     * real version code.
     */
    private static int cachedVersionCode = -1;
    private static String cachedVersionName;

    public static int getVersionCode(Context context) {
        if (cachedVersionCode != -1) {
            return cachedVersionCode;
        }
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(),
                            0
                    );
            cachedVersionCode = packageInfo.versionCode;
            return cachedVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed lookup caches nothing, so the next call asks the package manager again; this
        // call returns 0.
        return 0;
    }

    public static String getVersionName(Context context) {
        if (cachedVersionName != null) {
            return cachedVersionName;
        }
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(),
                            0
                    );
            cachedVersionName = packageInfo.versionName;
            return cachedVersionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getFullVersion(Context context) {
        return getVersionName(context) + "." + BuildInfo.versionName;
    }

    public static String getShortVersion(Context context) {
        // Keeps only the last six characters of the build string. For example, name "1.2.3" with
        // the build string "0123456789" gives "1.2.3.456789". A null build string, or one of six
        // characters or fewer, goes through getFullVersion unchanged.
        if (BuildInfo.versionName == null || BuildInfo.versionName.length() <= 6) {
            return getFullVersion(context);
        }
        return getVersionName(context) + "." + BuildInfo.versionName.substring(BuildInfo.versionName.length() - 6);
    }
}
