// Stand-in for the partner TV utility library's logger (not served): joins the message parts and writes them to the platform log.
package com.ju.lib.utils.log;

import android.util.Log;

public class HintManager {
    public static void debug(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void info(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void warn(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    public static void error(String tag, Throwable e, Object... parts) {
        Log.e(tag, join(parts), e);
    }

    static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
