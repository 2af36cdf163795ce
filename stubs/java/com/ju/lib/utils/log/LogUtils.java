// Stand-in for the partner TV utility library's short logger (not served): writes to the platform log.
package com.ju.lib.utils.log;

import android.util.Log;

public class LogUtils {
    public static void debug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
