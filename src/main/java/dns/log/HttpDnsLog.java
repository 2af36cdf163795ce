/*
 * Writes messages to the Android log under the tag HttpDns, only while debug output is on.
 * setDebugEnabled switches it and passes the same flag to the shared HttpDnsIpc logger.
 */
package dns.log;

import android.util.Log;

import net.calnovan.HttpDnsIpc;

public class HttpDnsLog {
    /**
     * False until setDebugEnabled is called, so by default nothing is logged.
     */
    private static boolean debugEnabled;

    public static void debug(String message) {
        if (debugEnabled) {
            Log.d("HttpDns", message);
        }
    }

    public static void error(String message) {
        if (debugEnabled) {
            Log.e("HttpDns", message);
        }
    }

    public static void info(String message) {
        if (debugEnabled) {
            Log.i("HttpDns", message);
        }
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        HttpDnsLog.debugEnabled = debugEnabled;
        HttpDnsIpc.logger.setDebug(debugEnabled);
    }
}
