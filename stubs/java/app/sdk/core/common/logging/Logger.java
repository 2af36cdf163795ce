// Stand-in for the SDK's common logger (not served): a debug switch and log lines written to android.util.Log.
package app.sdk.core.common.logging;

import android.util.Log;

/**
 * Every level logs under one tag; the debug switch is only stored and read back.
 */
public final class Logger {

    private static final String TAG = "SdkLogger";
    private static volatile boolean debug;

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable cause) {
        Log.e(TAG, msg, cause);
    }

    public static void errorWithCause(String msg, Throwable cause) {
        Log.e(TAG, msg, cause);
    }
}
