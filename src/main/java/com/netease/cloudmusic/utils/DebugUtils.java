package com.netease.cloudmusic.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The debug-build check and app drawables under the name some callers use; the work is done by the
 * AppUtils functions.
 */
public class DebugUtils {

    public static boolean isDebuggable() {
        return AppUtils.isDebuggable();
    }

    public static boolean isDebug() {
        return AppUtils.isDebug();
    }

    public static Drawable getAppDrawable(int resId) {
        return AppUtils.getAppDrawable(resId);
    }

    public static Drawable getDrawable(int resId) {
        return AppUtils.getAppDrawable(resId);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
