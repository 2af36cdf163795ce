/*
 * Logs debug messages only when the app reports itself debuggable.
 */
package com.netease.cloudmusic.video.utils;

import android.util.Log;

import com.netease.cloudmusic.utils.AppUtils;

public class LogUtils {
    public static void d(String tag, String content) {
        if (AppUtils.isDebuggable()) {
            Log.d(tag, content);
        }
    }

}
