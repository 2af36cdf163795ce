/*
 * Returns true only when SDK_INT equals VERSION_CODES.O exactly, so later API levels give false.
 */
package com.netease.cloudmusic.utils.device;

import android.os.Build;

public class BuildVersionChecker {
    public static boolean isAndroidO() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }
}
