/*
 * Returns the application's display resolution as height, then width, in pixels; a 1080-wide,
 * 1920-high display gives "1920x1080".
 */
package com.netease.cloudmusic.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.netease.cloudmusic.common.ApplicationWrapper;

public class ScreenSizeUtils {

    public static String getScreenResolution() {
        Resources res = ApplicationWrapper.getInstance().getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        return displayMetrics.heightPixels + "x" + displayMetrics.widthPixels;
    }
}
