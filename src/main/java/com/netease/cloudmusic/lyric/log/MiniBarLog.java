/*
 * Logs and shows toasts for the mini bar only when the app build is debuggable; otherwise both
 * calls do nothing.
 */
package com.netease.cloudmusic.lyric.log;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.IotLogger;

public class MiniBarLog {
    /**
     * Read once when the class loads.
     */
    private static final boolean debugEnabled = AppUtils.isDebuggable();

    public static void logInfo(String s) {
        if (debugEnabled) {
            IotLogger.info("miniBar", s);
        }
    }

    public static void logDebugMessage(String s) {
        if (debugEnabled) {
            DialogUtils.showToast(s);
        }
    }
}
